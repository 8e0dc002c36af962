// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointHandler<B extends XBreakpoint<?>> {
  private final Class<? extends XBreakpointType<?, ?>> myBreakpointTypeClass;

  protected XBreakpointHandler(Class<? extends XBreakpointType<?, ?>> breakpointTypeClass) {
    myBreakpointTypeClass = breakpointTypeClass;
  }

  public final Class<? extends XBreakpointType<?, ?>> getBreakpointTypeClass() {
    return myBreakpointTypeClass;
  }

  public abstract void registerBreakpoint(B breakpoint);

  public abstract void unregisterBreakpoint(B breakpoint, boolean temporary);
}
