// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree

import com.intellij.xdebugger.frame.XValueContainer
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode
import javax.swing.JPanel

class XDebuggerTree : JPanel() {
  @Volatile var root = XDebuggerTreeNode(null, "")
    private set
  @Volatile private var focusedElementName: String? = null

  fun rebuild(rootContainer: XValueContainer) {
    val root = XDebuggerTreeNode(null, "")
    this.root = root
    rootContainer.computeChildren { children, _ ->
      children.topGroups.forEach { root.children += XDebuggerTreeNode(root, it.name) }
      for (i in 0 until children.size()) root.children += XDebuggerTreeNode(root, children.getName(i))
    }
  }

  fun getNodeNames() = root.children.map { it.name }

  /**
   * Only the root's direct children can match, and the name is just stored rather than a node
   * being selected and focused.
   */
  fun findElementAndRequestFocus(name: String) {
    if (name in getNodeNames()) focusedElementName = name
  }

  fun getFocusedElementName() = focusedElementName
}
