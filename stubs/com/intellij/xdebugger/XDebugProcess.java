// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;

public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(XDebugSession session) {
    mySession = session;
  }

  public final XDebugSession getSession() {
    return mySession;
  }

  public abstract XDebuggerEditorsProvider getEditorsProvider();

  public XBreakpointHandler<?>[] getBreakpointHandlers() {
    return new XBreakpointHandler<?>[0];
  }

  public void sessionInitialized() {
  }

  public void startStepOver(XSuspendContext context) {
  }

  public void startStepInto(XSuspendContext context) {
  }

  public void startForceStepInto(XSuspendContext context) {
    startStepInto(context);
  }

  public void startStepOut(XSuspendContext context) {
  }

  public void resume(XSuspendContext context) {
  }

  public void runToPosition(XSourcePosition position, XSuspendContext context) {
  }

  public void stop() {
  }

  protected ProcessHandler doGetProcessHandler() {
    return null;
  }

  public final ProcessHandler getProcessHandler() {
    return doGetProcessHandler();
  }

  public ExecutionConsole createConsole() {
    return null;
  }
}
