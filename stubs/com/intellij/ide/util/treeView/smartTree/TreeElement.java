// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide.util.treeView.smartTree;
public interface TreeElement {
  TreeElement[] EMPTY_ARRAY = new TreeElement[0];
  TreeElement[] getChildren();
}
