// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.variables.common

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import com.intellij.xdebugger.frame.XValueChildrenList
import javax.swing.*

interface JupyterEnvironmentUpdateListener {
  fun onInit(backedNotebookVirtualFile: BackedNotebookVirtualFile) {}
  fun onRuntimeEnvironmentUpdate(backedNotebookVirtualFile: BackedNotebookVirtualFile, values: XValueChildrenList?) {}
  fun onDebugStart(backedNotebookVirtualFile: BackedNotebookVirtualFile) {}
  fun onSessionDeleted(backedNotebookVirtualFile: BackedNotebookVirtualFile) {}
  companion object { val TOPIC = Topic("Jupyter environment update", JupyterEnvironmentUpdateListener::class.java) }
}
object JupyterVarsToolWindowUtils {
  fun createPlaceholder(text: String) = JLabel(text, SwingConstants.CENTER)
  fun logViewUsage(project: Project) {}
}
