// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

public interface XDebugSession {
  Project getProject();
  String getSessionName();
  XDebugProcess getDebugProcess();
  void addSessionListener(XDebugSessionListener listener);
  void setPauseActionSupported(boolean isSupported);
  void reportError(String message);
  boolean breakpointReached(XBreakpoint<?> breakpoint, String evaluatedLogExpression, XSuspendContext suspendContext);
  void positionReached(XSuspendContext suspendContext);
  XSuspendContext getSuspendContext();
  XStackFrame getCurrentStackFrame();
  boolean isSuspended();
  void resume();
  void stop();
  boolean isStopped();
}
