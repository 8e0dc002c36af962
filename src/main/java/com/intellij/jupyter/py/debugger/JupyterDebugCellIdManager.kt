package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.application.runReadAction

object JupyterDebugCellIdManager {
  /**
   * The code of the cell [cellPointer] points to, without its first line when that line is empty or
   * only whitespace; empty when the pointer no longer resolves.
   */
  fun extractCellTextAndRemoveFirstEmptyLine(notebookFile: BackedNotebookVirtualFile, cellPointer: NotebookIntervalPointer): String {
    val cellText = runReadAction { cellPointer.get()?.getContentText(notebookFile.file) } ?: return ""
    // Only the first line is checked: "\nx = 1" gives "x = 1", "\n\nx" keeps one empty line, and "
    // " with no line break gives "".
    val firstLineEnd = cellText.indexOf('\n')
    if (firstLineEnd < 0) {
      return if (cellText.isBlank()) "" else cellText
    }
    return if (cellText.substring(0, firstLineEnd).isBlank()) cellText.substring(firstLineEnd + 1) else cellText
  }
}
