// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.colorThemes

import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName

class JupyterThemeChangedEvent(val editor: Editor, val session: JupyterNotebookSession?, val isDarcula: Boolean)
interface ThemeChangedListener {
  suspend fun themeChanged(event: JupyterThemeChangedEvent)
  companion object { val EP_NAME = ExtensionPointName<ThemeChangedListener>("com.intellij.jupyter.core.themeChangedListener") }
}
