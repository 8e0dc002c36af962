// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.core.api.actions

import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.editor.Editor

/** Makes the text of new cells for a notebook editor. */
class NotebookCellLinesEditHelper private constructor() {
  /** A cell of [type] with [code]: its marker line, then the code. */
  fun makeCell(code: String, type: CellType): String? {
    val marker = when (type) {
      CellType.CODE -> NotebookCellLines.MARKER
      CellType.MARKDOWN -> "${NotebookCellLines.MARKER} md"
      CellType.RAW -> "${NotebookCellLines.MARKER} raw"
    }
    return if (code.isEmpty()) marker else marker + "\n" + code
  }

  companion object {
    fun getOrNull(editor: Editor): NotebookCellLinesEditHelper? =
      if (JupyterHelper.notebookFileOf(editor) != null) NotebookCellLinesEditHelper() else null
  }
}
