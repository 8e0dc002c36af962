// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XSourcePosition;

public interface XBreakpoint<P extends XBreakpointProperties> {
  XBreakpointType<?, P> getType();

  P getProperties();

  XSourcePosition getSourcePosition();
}
