/*
 * Collects structure-view tree elements for a single notebook cell by walking the top-level
 * children of the notebook's Python-dialect PSI and keeping only those lying wholly inside the
 * cell's text range. createDelegate and filterFunctionsAndClasses call each other recursively: a
 * named Python element becomes one structure element, while an unnamed one is replaced by its
 * structure children. Only functions and classes are kept, target expressions are dropped, and any
 * other PSI value is descended into. Kept PyStructureViewElement entries are wrapped as
 * JupyterPyStructureViewElement.
 */
package com.intellij.jupyter.py.structure

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.jupyter.core.jupyter.structure.elements.JupyterStructureViewElementsRetriever
import com.intellij.jupyter.py.psi.JupyterPyDialect
import com.intellij.psi.PsiElement
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyElement
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PyTargetExpression
import com.jetbrains.python.structureView.PyStructureViewElement
import org.jetbrains.plugins.notebooks.psi.jupyter.psi.impl.JupyterPsiCellImpl

class JupyterPyStructureViewElementsRetriever : JupyterStructureViewElementsRetriever {
  override fun getStructureElements(psiCell: JupyterPsiCellImpl): List<TreeElement> {
    // A notebook without a PSI tree for the Jupyter Python dialect yields no structure elements.
    val psiFile = psiCell.containingFile.viewProvider.getPsi(JupyterPyDialect) ?: return emptyList()
    val cellRange = psiCell.textRange
    val structureElements = mutableListOf<TreeElement>()
    var currentElement = psiFile.firstChild
    while (currentElement != null) {
      val elementRange = currentElement.textRange
      // Elements that straddle the cell boundary are skipped; for a cell spanning 10..50, an
      // element spanning 5..20 is excluded and one spanning 12..50 is kept.
      if (elementRange.startOffset >= cellRange.startOffset && elementRange.endOffset <= cellRange.endOffset)
        createDelegate(currentElement, structureElements)
      currentElement = currentElement.nextSibling
    }
    return structureElements
  }

  private fun createDelegate(element: PsiElement, result: MutableList<TreeElement>) {
    if (element is PyElement) {
      // Unnamed elements contribute their children instead of themselves
      val elements = if (element.name != null) listOf(PyStructureViewElement(element)) else PyStructureViewElement(element).children.toList()
      result.addAll(filterFunctionsAndClasses(elements).map { if (it is PyStructureViewElement) JupyterPyStructureViewElement(it) else it })
    }
  }

  private fun filterFunctionsAndClasses(sourceElements: List<TreeElement>): List<TreeElement> {
    val filteredElements = mutableListOf<TreeElement>()
    for (child in sourceElements) {
      // A child that is not a StructureViewTreeElement has a null value, matches no branch below,
      // and is dropped.
      val value = (child as? StructureViewTreeElement)?.value
      // Target expressions are skipped without looking at their children.
      if (value is PyTargetExpression) continue
      else if (value is PyFunction || value is PyClass) filteredElements.add(child)
      else if (value is PsiElement) createDelegate(value, filteredElements)
    }
    return filteredElements
  }
}
