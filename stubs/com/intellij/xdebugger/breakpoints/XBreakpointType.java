// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
  private final String myId;
  private final String myTitle;

  protected XBreakpointType(String id, String title) {
    myId = id;
    myTitle = title;
  }

  public final String getId() {
    return myId;
  }

  public String getTitle() {
    return myTitle;
  }
}
