// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes

import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.tree.TreeNode

class XDebuggerTreeNode(private val parent: XDebuggerTreeNode?, val name: String) : TreeNode {
  val children = CopyOnWriteArrayList<XDebuggerTreeNode>()

  override fun getChildAt(childIndex: Int) = children[childIndex]

  override fun getChildCount() = children.size

  override fun getParent() = parent

  override fun getIndex(node: TreeNode?) = children.indexOfFirst { it === node }

  override fun getAllowsChildren() = true

  override fun isLeaf() = children.isEmpty()

  override fun children() = Collections.enumeration(children)

  override fun toString() = name
}
