// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide.structureView;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
public interface StructureViewTreeElement extends TreeElement {
  Object getValue();
}
