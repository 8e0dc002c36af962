// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame;

public abstract class XSuspendContext {
  public XExecutionStack getActiveExecutionStack() { return null; }

  public XExecutionStack[] getExecutionStacks() {
    XExecutionStack stack = getActiveExecutionStack();
    return stack == null ? new XExecutionStack[0] : new XExecutionStack[]{stack};
  }
}
