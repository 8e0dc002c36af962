// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.core.api.actions

import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.editor.Editor

class NotebookCellLinesEditHelper private constructor() {
  fun makeCell(code: String, type: CellType): String? = NotebookCellLines.marker(type) + if (code.isEmpty()) "" else "\n" + code
  companion object { fun getOrNull(editor: Editor) = if (JupyterHelper.notebookFileOf(editor) != null) NotebookCellLinesEditHelper() else null }
}
