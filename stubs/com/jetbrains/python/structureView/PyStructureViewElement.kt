// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.structureView

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.jetbrains.python.psi.PyElement

data class PyStructureViewElement(private val element: PyElement) : StructureViewTreeElement {
  override fun getValue() = element
  override fun getChildren() = element.children.filterIsInstance<PyElement>().map { PyStructureViewElement(it) }.toTypedArray<TreeElement>()
}
