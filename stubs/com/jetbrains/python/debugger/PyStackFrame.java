// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;

public class PyStackFrame extends XStackFrame {
  private final PyFrameAccessor myFrameAccessor;
  private final PyStackFrameInfo myFrameInfo;
  private final XSourcePosition myPosition;

  public PyStackFrame(Project project, PyFrameAccessor frameAccessor, PyStackFrameInfo frameInfo, XSourcePosition position) {
    myFrameAccessor = frameAccessor;
    myFrameInfo = frameInfo;
    myPosition = position;
  }

  public String getFrameId() {
    return myFrameInfo.getId();
  }

  public String getThreadId() {
    return myFrameInfo.getThreadId();
  }

  public XSourcePosition getSourcePosition() {
    return myPosition;
  }

  public void computeChildren(XCompositeNode node) {
    XValueChildrenList values = myFrameAccessor.loadFrame(this);
    node.addChildren(values == null ? new XValueChildrenList() : values, true);
  }
}
