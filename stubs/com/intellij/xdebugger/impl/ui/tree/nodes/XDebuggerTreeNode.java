// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import javax.swing.tree.TreeNode;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebuggerTreeNode implements TreeNode {
  private final XDebuggerTreeNode myParent;
  private final String myName;
  private final List<XDebuggerTreeNode> myChildren = new CopyOnWriteArrayList<>();

  public XDebuggerTreeNode(XDebuggerTreeNode parent, String name) {
    myParent = parent;
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public List<XDebuggerTreeNode> getChildren() {
    return myChildren;
  }

  public void addChild(XDebuggerTreeNode child) {
    myChildren.add(child);
  }

  public TreeNode getChildAt(int childIndex) {
    return myChildren.get(childIndex);
  }

  public int getChildCount() {
    return myChildren.size();
  }

  public TreeNode getParent() {
    return myParent;
  }

  public int getIndex(TreeNode node) {
    return myChildren.indexOf(node);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    return myChildren.isEmpty();
  }

  public Enumeration<? extends TreeNode> children() {
    return Collections.enumeration(myChildren);
  }

  public String toString() {
    return myName;
  }
}
