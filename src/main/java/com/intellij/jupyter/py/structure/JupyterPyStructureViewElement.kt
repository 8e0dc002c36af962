package com.intellij.jupyter.py.structure

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.psi.PsiElement
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.structureView.PyStructureViewElement

/**
 * A Python element in a cell's outline. It shows like the wrapped Python structure element, but its
 * children follow the cell outline's rule: functions and classes only, nested ones included, and
 * variables left out.
 */
class JupyterPyStructureViewElement(private val element: PyStructureViewElement) : StructureViewTreeElement by element {

  override fun getChildren(): Array<TreeElement> {
    val result = mutableListOf<TreeElement>()
    // Starts from the wrapped element's children and applies the same filtering at every level.
    collectFunctionsAndClasses(element.children.toList(), result)
    return result.toTypedArray()
  }

  /**
   * Elements that are neither a function, a class nor a variable are looked through, so a function
   * defined inside e.g. an `if` block still appears.
   */
  private fun collectFunctionsAndClasses(children: List<TreeElement>, result: MutableList<TreeElement>) {
    for (child in children) {
      val value = (child as? StructureViewTreeElement)?.value
      when {
        // Variables are dropped together with anything beneath them.
        value is PyTargetExpression -> continue
        // Python elements are wrapped again, so their own children follow the same rule.
        value is PyFunction || value is PyClass -> result.add(if (child is PyStructureViewElement) JupyterPyStructureViewElement(child) else child)
        // Any other PSI element is replaced by its matching descendants. Children whose value is
        // not PSI are dropped.
        value is PsiElement -> collectFunctionsAndClasses(child.children.toList(), result)
      }
    }
  }

  // Two wrappers of the same element are the same outline node, so the tree keeps its expanded state
  // across rebuilds.
  override fun equals(other: Any?): Boolean = other is JupyterPyStructureViewElement && other.element == element

  override fun hashCode(): Int = element.hashCode()
}
