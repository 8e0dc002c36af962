// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.highlighter.EditorHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object JupyterBundle {
  fun message(key: String, vararg params: Any?): String = plainMessage(key, params)
}

object JupyterRemoteBundle {
  fun message(key: String, vararg params: Any?): String = plainMessage(key, params)
}

internal fun plainMessage(key: String, params: Array<out Any?>): String =
  if (params.isEmpty()) key else key + " " + params.joinToString(", ")

class JupyterEditorHighlighter(val project: Project?, val file: VirtualFile, val scheme: EditorColorsScheme) : EditorHighlighter
