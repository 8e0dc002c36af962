// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.structure.elements

import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.plugins.notebooks.psi.jupyter.psi.impl.JupyterPsiCellImpl

interface JupyterStructureViewElementsRetriever {
  fun getStructureElements(psiCell: JupyterPsiCellImpl): List<TreeElement>
  companion object { val EP_NAME = ExtensionPointName<JupyterStructureViewElementsRetriever>("com.intellij.jupyter.core.structureViewElementsRetriever") }
}
