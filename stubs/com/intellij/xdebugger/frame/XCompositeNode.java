// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame;

public interface XCompositeNode {
  void addChildren(XValueChildrenList children, boolean last);
}
