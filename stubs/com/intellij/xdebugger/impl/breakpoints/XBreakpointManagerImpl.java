// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XBreakpointManagerImpl implements XBreakpointManager {
  private final Project myProject;
  private final List<XBreakpoint<?>> myBreakpoints = new CopyOnWriteArrayList<>();
  private final XLineBreakpointManager myLineBreakpointManager = new XLineBreakpointManager(this);

  public XBreakpointManagerImpl(Project project) {
    myProject = project;
  }

  public <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type, String fileUrl, int line, T properties) {
    XLineBreakpointImpl<T> breakpoint = new XLineBreakpointImpl<>(type, fileUrl, line, properties);
    myBreakpoints.add(breakpoint);
    for (XDebugSession session : XDebuggerManager.getInstance(myProject).getDebugSessions()) {
      notifyHandlers(session.getDebugProcess(), breakpoint, true);
    }
    return breakpoint;
  }

  public void removeBreakpoint(XBreakpoint<?> breakpoint) {
    if (!myBreakpoints.remove(breakpoint)) return;
    for (XDebugSession session : XDebuggerManager.getInstance(myProject).getDebugSessions()) {
      notifyHandlers(session.getDebugProcess(), breakpoint, false);
    }
  }

  public Collection<XBreakpoint<?>> getAllBreakpoints() {
    return new ArrayList<>(myBreakpoints);
  }

  public Collection<XBreakpoint<?>> getBreakpoints(Class<? extends XBreakpointType<?, ?>> typeClass) {
    List<XBreakpoint<?>> result = new ArrayList<>();
    for (XBreakpoint<?> breakpoint : myBreakpoints) {
      if (typeClass.isInstance(breakpoint.getType())) result.add(breakpoint);
    }
    return result;
  }

  public XLineBreakpointManager getLineBreakpointManager() {
    return myLineBreakpointManager;
  }

  public void registerBreakpoints(XDebugProcess process) {
    for (XBreakpoint<?> breakpoint : myBreakpoints) {
      notifyHandlers(process, breakpoint, true);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void notifyHandlers(XDebugProcess process, XBreakpoint<?> breakpoint, boolean register) {
    if (process == null) return;
    for (XBreakpointHandler handler : process.getBreakpointHandlers()) {
      if (!handler.getBreakpointTypeClass().isInstance(breakpoint.getType())) continue;
      if (register) handler.registerBreakpoint(breakpoint);
      else handler.unregisterBreakpoint(breakpoint, false);
    }
  }
}
