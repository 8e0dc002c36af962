// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.settings.listeners

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

fun interface JupyterConfigChangeListener {
  fun activeConfigChanged(project: Project, editor: Editor, notebookFile: BackedNotebookVirtualFile, config: JupyterServerConfig)
  companion object { val JUPYTER_SELECTED_CONFIG_CHANGE_TOPIC = Topic("Jupyter selected config change", JupyterConfigChangeListener::class.java) }
}
