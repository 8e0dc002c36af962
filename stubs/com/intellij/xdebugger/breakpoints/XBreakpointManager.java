// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

import java.util.Collection;

public interface XBreakpointManager {
  <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type, String fileUrl, int line, T properties);

  void removeBreakpoint(XBreakpoint<?> breakpoint);

  Collection<XBreakpoint<?>> getAllBreakpoints();

  Collection<XBreakpoint<?>> getBreakpoints(Class<? extends XBreakpointType<?, ?>> typeClass);
}
