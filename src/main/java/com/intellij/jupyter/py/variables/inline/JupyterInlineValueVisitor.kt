package com.intellij.jupyter.py.variables.inline

import com.intellij.jupyter.core.editor.settings.JupyterShowInlineValuesSettingMode
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterRuntimeInlineValueRenderer
import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.jupyter.py.variables.inline.JupyterRuntimeInlineValuesHandler.Companion.NOT_EXECUTED_STATUSES
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.impl.XSourcePositionImpl
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner
import com.jetbrains.python.psi.PyRecursiveElementVisitor
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.PyTargetExpression

/**
 * Walks the notebook's Python tree and puts the runtime value of a variable at the end of each line
 * that names it, as an inlay after the line.
 *
 * Only names of the notebook's own scope (the scope owner of [frameValues]) get a value, since the
 * kernel's variables are that scope's; names inside functions and classes are their own. Only lines
 * of code cells that were executed are looked at: a cell whose status is in NOT_EXECUTED_STATUSES
 * shows nothing. In ENTIRE_NOTEBOOK mode every such cell is covered, otherwise only the cell under
 * the caret. A name shows once per line, however often the line names it.
 */
internal class JupyterInlineValueVisitor(
  private val editor: EditorImpl,
  private val frameValues: JupyterFrameValues,
  private val session: XDebugSession,
  mode: JupyterShowInlineValuesSettingMode,
) : PyRecursiveElementVisitor() {
  private val document = editor.document
  /**
   * For each document line, the names already shown there; it keeps one inlay per name and line.
   */
  private val shownNamesByLine = mutableMapOf<Int, MutableSet<String>>()
  /**
   * Computed once, when the visitor is made; later caret moves or status changes need a new
   * visitor.
   */
  private val linesToShow: List<IntRange> = computeLinesToShow(mode)

  override fun visitPyReferenceExpression(node: PyReferenceExpression) {
    // A qualified reference such as `a.b` shows only its qualifier `a`, which is visited on its own.
    if (!node.isQualified) {
      addInlineValue(node, node.name)
    }
    // Keeps walking into children, so nested references get their values too.
    super.visitPyReferenceExpression(node)
  }

  override fun visitPyTargetExpression(node: PyTargetExpression) {
    if (!node.isQualified) {
      addInlineValue(node, node.name)
    }
    // Keeps walking, so references inside the target's children are visited too.
    super.visitPyTargetExpression(node)
  }

  private fun addInlineValue(element: PsiElement, name: String?) {
    if (name == null) return
    val value = frameValues.getValue(name) ?: return
    // With no scope owner known, every name counts. Otherwise a name whose nearest enclosing scope
    // is a function or class is skipped.
    if (frameValues.scopeOwner != null && PsiTreeUtil.getParentOfType(element, ScopeOwner::class.java) != frameValues.scopeOwner) return

    val offset = element.textRange.startOffset
    // An offset past the document's end has no line to map to.
    if (offset > document.textLength) return
    val line = document.getLineNumber(offset)
    if (linesToShow.none { line in it }) return
    // The name is skipped when it is already on this line: in x = x + 1, x shows once.
    if (!shownNamesByLine.getOrPut(line) { mutableSetOf() }.add(name)) return

    val file = editor.getNotebookFileOrNull()?.file ?: return
    val position = XSourcePositionImpl(file, line)
    val renderer = JupyterRuntimeInlineValueRenderer(value, position, session)
    editor.inlayModel.addAfterLineEndElement(document.getLineEndOffset(line), false, renderer)
  }

  /**
   * The document lines of the executed code cells to cover: all of them, or the caret's cell only.
   */
  private fun computeLinesToShow(mode: JupyterShowInlineValuesSettingMode): List<IntRange> {
    // Without a loaded notebook no lines are covered, so the visitor adds no inlays.
    val notebook = editor.getNotebookFileOrNull()?.notebookOrNull ?: return emptyList()
    val executedCodeCells = NotebookCellLines.get(editor).intervals.filter { interval ->
      interval.type == CellType.CODE &&
      notebook.cells.getOrNull(interval.ordinal)?.executionStatus !in NOT_EXECUTED_STATUSES
    }
    if (mode == JupyterShowInlineValuesSettingMode.ENTIRE_NOTEBOOK) {
      return executedCodeCells.map { it.lines }
    }
    // The caret's line picks the cell. With the caret outside every executed code cell, nothing
    // shows.
    val caretLine = document.getLineNumber(editor.caretModel.offset)
    return executedCodeCells.filter { caretLine in it.lines }.map { it.lines }
  }
}
