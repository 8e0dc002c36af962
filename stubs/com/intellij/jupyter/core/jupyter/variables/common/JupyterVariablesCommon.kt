// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.variables.common

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import com.intellij.xdebugger.frame.XValueChildrenList
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.SwingConstants

interface JupyterEnvironmentUpdateListener {
  fun onInit(backedNotebookVirtualFile: BackedNotebookVirtualFile) {}
  fun onRuntimeEnvironmentUpdate(backedNotebookVirtualFile: BackedNotebookVirtualFile, values: XValueChildrenList?) {}
  fun onDebugStart(backedNotebookVirtualFile: BackedNotebookVirtualFile) {}
  fun onSessionDeleted(backedNotebookVirtualFile: BackedNotebookVirtualFile) {}

  companion object {
    @JvmField
    val TOPIC: Topic<JupyterEnvironmentUpdateListener> = Topic.create("Jupyter environment update", JupyterEnvironmentUpdateListener::class.java)
  }
}

object JupyterVarsToolWindowUtils {
  val viewUsages = AtomicInteger()

  fun createPlaceholder(text: String): JComponent = JLabel(text, SwingConstants.CENTER)

  fun logViewUsage(project: Project) {
    viewUsages.incrementAndGet()
  }
}
