// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree;

import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueContainer;
import com.intellij.xdebugger.frame.XValueGroup;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;

import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.List;

public class XDebuggerTree extends JPanel {
  private volatile XDebuggerTreeNode myRoot = new XDebuggerTreeNode(null, "");
  private volatile String myFocusedElementName;

  public XDebuggerTreeNode getRoot() {
    return myRoot;
  }

  public void rebuild(XValueContainer rootContainer) {
    XDebuggerTreeNode root = new XDebuggerTreeNode(null, "");
    myRoot = root;
    rootContainer.computeChildren(new XCompositeNode() {
      public void addChildren(XValueChildrenList children, boolean last) {
        for (XValueGroup group : children.getTopGroups()) root.addChild(new XDebuggerTreeNode(root, group.getName()));
        for (int i = 0; i < children.size(); i++) root.addChild(new XDebuggerTreeNode(root, children.getName(i)));
      }
    });
  }

  public List<String> getNodeNames() {
    List<String> names = new ArrayList<>();
    for (XDebuggerTreeNode node : myRoot.getChildren()) names.add(node.getName());
    return names;
  }

  public void findElementAndRequestFocus(String name) {
    if (getNodeNames().contains(name)) myFocusedElementName = name;
  }

  public String getFocusedElementName() {
    return myFocusedElementName;
  }
}
