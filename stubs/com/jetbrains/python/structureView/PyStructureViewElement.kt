// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.structureView

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.psi.PsiElement
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyElement
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PyTargetExpression

data class PyStructureViewElement(private val element: PyElement) : StructureViewTreeElement {
  override fun getValue() = element
  /** The declarations under the element (functions, classes, assignment targets), looked for through other elements but not inside those found. */
  override fun getChildren() = declarations(element).map { PyStructureViewElement(it) }.toTypedArray<TreeElement>()
  private fun declarations(e: PsiElement): List<PyElement> =
    e.children.flatMap { if (it is PyFunction || it is PyClass || it is PyTargetExpression) listOf(it as PyElement) else declarations(it) }
}
