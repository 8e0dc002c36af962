// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter

import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.highlighter.EditorHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Returns the key itself, with any params appended after a space and joined by commas, whereas an
 * IntelliJ message bundle looks the key up in its properties file and fills the params into that
 * text.
 */
object JupyterBundle { fun message(key: String, vararg params: Any?) = if (params.isEmpty()) key else key + " " + params.joinToString(", ") }
object JupyterRemoteBundle { fun message(key: String, vararg params: Any?) = JupyterBundle.message(key, *params) }
class JupyterEditorHighlighter(val project: Project?, val file: VirtualFile, val scheme: EditorColorsScheme) : EditorHighlighter
