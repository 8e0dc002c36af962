// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebugSessionImpl implements XDebugSession {
  private final Project myProject;
  private final String mySessionName;
  private final List<XDebugSessionListener> myListeners = new CopyOnWriteArrayList<>();
  private final List<String> myReportedErrors = new CopyOnWriteArrayList<>();
  private final List<XBreakpoint<?>> myReachedBreakpoints = new CopyOnWriteArrayList<>();
  private volatile XDebugProcess myDebugProcess;
  private volatile boolean myPauseActionSupported = true;
  private volatile XSuspendContext mySuspendContext;
  private volatile XStackFrame myCurrentStackFrame;
  private volatile boolean myStopped;

  public XDebugSessionImpl(Project project, String sessionName) {
    myProject = project;
    mySessionName = sessionName;
  }

  public void init(XDebugProcess process) {
    myDebugProcess = process;
  }

  public Project getProject() {
    return myProject;
  }

  public String getSessionName() {
    return mySessionName;
  }

  public XDebugProcess getDebugProcess() {
    return myDebugProcess;
  }

  public void addSessionListener(XDebugSessionListener listener) {
    myListeners.add(listener);
  }

  public void setPauseActionSupported(boolean isSupported) {
    myPauseActionSupported = isSupported;
  }

  public boolean isPauseActionSupported() {
    return myPauseActionSupported;
  }

  public void reportError(String message) {
    myReportedErrors.add(message);
  }

  public List<String> getReportedErrors() {
    return new ArrayList<>(myReportedErrors);
  }

  public boolean breakpointReached(XBreakpoint<?> breakpoint, String evaluatedLogExpression, XSuspendContext suspendContext) {
    myReachedBreakpoints.add(breakpoint);
    positionReached(suspendContext);
    return true;
  }

  public List<XBreakpoint<?>> getReachedBreakpoints() {
    return new ArrayList<>(myReachedBreakpoints);
  }

  public void positionReached(XSuspendContext suspendContext) {
    mySuspendContext = suspendContext;
    XExecutionStack stack = suspendContext.getActiveExecutionStack();
    myCurrentStackFrame = stack == null ? null : stack.getTopFrame();
    for (XDebugSessionListener listener : myListeners) listener.sessionPaused();
  }

  public XSuspendContext getSuspendContext() {
    return mySuspendContext;
  }

  public XStackFrame getCurrentStackFrame() {
    return myCurrentStackFrame;
  }

  public boolean isSuspended() {
    return mySuspendContext != null;
  }

  public void resume() {
    XSuspendContext context = mySuspendContext;
    if (context == null || myStopped) return;
    mySuspendContext = null;
    myCurrentStackFrame = null;
    for (XDebugSessionListener listener : myListeners) listener.sessionResumed();
    myDebugProcess.resume(context);
  }

  public void stop() {
    synchronized (this) {
      if (myStopped) return;
      myStopped = true;
    }
    mySuspendContext = null;
    myCurrentStackFrame = null;
    XDebugProcess process = myDebugProcess;
    if (process != null) {
      process.stop();
      ProcessHandler handler = process.getProcessHandler();
      if (handler != null && !handler.isProcessTerminated() && !handler.isProcessTerminating()) {
        if (handler.detachIsDefault()) handler.detachProcess();
        else handler.destroyProcess();
      }
    }
    for (XDebugSessionListener listener : myListeners) listener.sessionStopped();
  }

  public boolean isStopped() {
    return myStopped;
  }
}
