package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.py.helper.isPyNotebook
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpointType

/**
 * Line breakpoints in the code cells of Python notebooks.
 */
class JupyterLineBreakpointType : XLineBreakpointType<XBreakpointProperties<*>>(ID, TITLE) {

  /**
   * True on a line of a code cell's code that holds a statement: not blank, not a comment and not the
   * cell's marker line.
   */
  override fun canPutAt(file: VirtualFile, line: Int, project: Project): Boolean {
    val notebookFile = notebookFileOf(file) ?: return false
    // Notebooks that are not Python notebooks get no breakpoints at all.
    if (!notebookFile.isPyNotebook) return false
    return runReadAction {
      val cell = findCellAtLine(project, notebookFile, line) ?: return@runReadAction false
      if (cell.type != CellType.CODE) return@runReadAction false
      val cellPosition = cellPositionOf(cell, notebookFile.file)
      if (line !in cellPosition.codeLines) return@runReadAction false
      val codeLine = cell.getContentText(notebookFile.file).split('\n').getOrNull(line - cellPosition.codeLines.first)?.trim()
      // Trimmed first, so "  # note" counts as a comment and a whitespace-only line as blank.
      !codeLine.isNullOrEmpty() && !codeLine.startsWith("#")
    }
  }

  companion object {
    const val ID: String = "jupyter-line"
    private const val TITLE: String = "Jupyter Line Breakpoints"
  }
}
