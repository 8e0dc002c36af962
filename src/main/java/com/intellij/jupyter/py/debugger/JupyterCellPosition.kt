package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Where a cell's code lies in the notebook editor. [start] is the editor line of the cell's first code
 * line (the line after the cell's marker, when it has one), [end] the line and column where the code
 * ends. Lines are 0-based editor lines; the code covers `start.line..end.line`, both ends inclusive.
 */
data class JupyterCellPosition(val start: Point, val end: Point) {
  data class Point(val line: Int, val column: Int)

  operator fun contains(line: Int): Boolean = line in start.line..end.line
}

/**
 * The position of the cell [cellPointer] points to; null when the pointer no longer resolves.
 */
fun getCellPositionForJupyterCell(file: VirtualFile, cellPointer: NotebookIntervalPointer): JupyterCellPosition? {
  return runReadAction {
    cellPointer.get()?.let { interval -> cellPositionOf(interval, file) }
  }
}

/**
 * The code of a cell is the last lines of the cell's line range: one line, plus one per newline of the
 * code (a newline that ends the code opens no line in the editor), so a marker line above the code is
 * left out.
 */
internal fun cellPositionOf(interval: NotebookCellLines.Interval, file: VirtualFile): JupyterCellPosition {
  val codeLines = interval.getContentText(file).removeSuffix("\n").split('\n')
  val lastLine = interval.lines.last
  val firstLine = (lastLine - (codeLines.size - 1)).coerceAtLeast(interval.lines.first)
  return JupyterCellPosition(JupyterCellPosition.Point(firstLine, 0), JupyterCellPosition.Point(lastLine, codeLines.last().length))
}

/**
 * The notebook a file belongs to: the file itself when it is a notebook file, else the notebook opened
 * on it; null for any other file.
 */
internal fun notebookFileOf(file: VirtualFile): BackedNotebookVirtualFile? =
  file as? BackedNotebookVirtualFile ?: JupyterHelper.getJupyterVirtualFileByOriginalVirtualFile(file)

/**
 * The cells of a notebook in order, as they are now; read under a read action by the caller.
 */
internal fun notebookCells(project: Project, notebookFile: BackedNotebookVirtualFile): Sequence<NotebookCellLines.Interval> =
  generateSequence(0) { it + 1 }
    .map { ordinal -> JupyterHelper.getIntervalPointer(project, notebookFile, ordinal)?.get() }
    .takeWhile { it != null }
    .filterNotNull()

/**
 * The cell of [file] whose line range holds [line], or null when [file] is no notebook or no cell
 * holds that line; read under a read action by the caller.
 */
internal fun findCellAtLine(project: Project, file: VirtualFile, line: Int): NotebookCellLines.Interval? {
  val notebookFile = notebookFileOf(file) ?: return null
  return notebookCells(project, notebookFile).firstOrNull { line in it.lines }
}
