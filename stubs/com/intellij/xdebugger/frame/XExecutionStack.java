// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import java.util.List;

public abstract class XExecutionStack {
  /**
   * displayName is dropped in this stub, while IntelliJ keeps it for getDisplayName().
   */
  protected XExecutionStack(String displayName) {}

  public abstract XStackFrame getTopFrame();

  public abstract void computeStackFrames(int firstFrameIndex, XStackFrameContainer container);

  public interface XStackFrameContainer {
    void addStackFrames(List<? extends XStackFrame> stackFrames, boolean last);
  }
}
