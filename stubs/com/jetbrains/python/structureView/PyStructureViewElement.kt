// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.structureView

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.jetbrains.python.psi.PyElement

open class PyStructureViewElement(private val element: PyElement) : StructureViewTreeElement {
  override fun getValue(): PyElement = element

  override fun getChildren(): Array<TreeElement> =
    element.children.filterIsInstance<PyElement>().map { PyStructureViewElement(it) }.toTypedArray<TreeElement>()

  override fun equals(other: Any?): Boolean = other is PyStructureViewElement && other.element == element

  override fun hashCode(): Int = element.hashCode()
}
