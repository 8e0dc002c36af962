package com.intellij.jupyter.py.debugger

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.python.debugger.PyLocalPositionConverter
import com.jetbrains.python.debugger.PySourcePosition

/**
 * Converts between notebook editor positions and the positions the Python debuggers use.
 *
 * To Python, a line in a cell's code becomes the notebook's path and the 1-based line inside that
 * cell's code, counted from the cell's start line ([getCellPositionForJupyterCell]): the line the
 * cell's code is run (and dumped) with, and the key the DAP process keeps its breakpoints under. Lines
 * of other files become the usual 1-based Python lines.
 *
 * From Python, a frame's line is the 1-based line of the file it names; for a notebook the debuggers
 * build it as the cell's start line plus the frame's line in the cell, plus one. So it is shown on
 * that line less one, which puts a stop on a breakpoint back on the breakpoint's own editor line.
 */
class JupyterPositionConverter(private val project: Project) : PyLocalPositionConverter() {

  override fun convertToPython(position: XSourcePosition): PySourcePosition {
    val file = position.file
    val line = position.line
    val cellPosition = runReadAction {
      findCellAtLine(project, file, line)?.let { cellPositionOf(it, file) }
    }
    if (cellPosition != null && line in cellPosition.codeLines) {
      return PySourcePosition(file.path, line - cellPosition.start.line)
    }
    return PySourcePosition(file.path, line + 1)
  }

  override fun convertFromPython(position: PySourcePosition, frameName: String?): XSourcePosition? {
    // A path that names no file gives no position, so the frame is shown without a source line.
    val file = findFile(position.file) ?: return null
    return toEditorPosition(file, position.line)
  }

  /**
   * A notebook being debugged is found among the tracked ones, so frames open the same file the
   * notebook's breakpoints are set in; any other path is looked up on the local file system.
   */
  private fun findFile(path: String): VirtualFile? {
    // The tracked notebook comes first; the local file system is asked only when no tracked
    // notebook has this path.
    return JupyterDebugTracker.instance(project).findDebuggedNotebook(path)?.file
           ?: LocalFileSystem.getInstance().findFileByPath(path)
  }

  companion object {
    /**
     * The editor position of a 1-based Python line of [file]; null for a line before the first.
     */
    internal fun toEditorPosition(file: VirtualFile, pythonLine: Int): XSourcePosition? {
      if (pythonLine < 1) return null
      return XDebuggerUtil.getInstance().createPosition(file, pythonLine - 1)
    }
  }
}
