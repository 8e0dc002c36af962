// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;

public abstract class XStackFrame extends XValueContainer {
  public XSourcePosition getSourcePosition() { return null; }
}
