package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Where a cell lies in the notebook editor, in 0-based editor lines. [start] is the cell's marker line,
 * the line just above its code, so the code's lines count from it: the editor line `start.line + n` is
 * line `n` (1-based) of the cell's code, the numbering the cell's code has when it runs or is dumped.
 * [end] is where the code ends (its last line and the column after it).
 */
data class JupyterCellPosition(val start: Point, val end: Point) {
  /**
   * Both line and column are 0-based.
   */
  data class Point(val line: Int, val column: Int)

  /** The editor lines of the cell's code. */
  val codeLines: IntRange
    get() = start.line + 1..end.line
}

/**
 * The position of the cell [cellPointer] points to; null when the pointer no longer resolves.
 */
fun getCellPositionForJupyterCell(file: VirtualFile, cellPointer: NotebookIntervalPointer): JupyterCellPosition? {
  return runReadAction {
    // Resolving the pointer reads the notebook's state, hence the read action.
    cellPointer.get()?.let { interval -> cellPositionOf(interval, file) }
  }
}

/**
 * The code of a cell is the last lines of the cell's line range: one line, plus one per newline of the
 * code, so the code ends at the range's last line whatever it ends with; the line above is its marker.
 */
internal fun cellPositionOf(interval: NotebookCellLines.Interval, file: VirtualFile): JupyterCellPosition {
  // Gives one part more than there are newlines. For example, `a\nb\n` gives `a`, `b` and an empty
  // part: three lines, with the end at column 0 of the last one.
  val codeLines = interval.getContentText(file).split('\n')
  val lastLine = interval.lines.last
  val firstCodeLine = (lastLine - (codeLines.size - 1)).coerceAtLeast(interval.lines.first)
  return JupyterCellPosition(JupyterCellPosition.Point(firstCodeLine - 1, 0), JupyterCellPosition.Point(lastLine, codeLines.last().length))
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
  // Ranges of different cells do not share lines in the expected layout; the first cell holding
  // the line is taken.
  return notebookCells(project, notebookFile).firstOrNull { line in it.lines }
}
