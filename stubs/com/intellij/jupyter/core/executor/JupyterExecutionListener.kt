// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor

import com.intellij.jupyter.core.executor.task.JupyterExecutionTask
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.openapi.extensions.ExtensionPointName

interface JupyterExecutionListener {
  suspend fun sessionCreated(session: JupyterNotebookSession) {}
  suspend fun sessionDeleted(session: JupyterNotebookSession) {}
  suspend fun taskStarted(task: JupyterExecutionTask) {}
  suspend fun taskStopped(task: JupyterExecutionTask, executorResult: JupyterTaskExecutorResult) {}

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<JupyterExecutionListener> = ExtensionPointName("com.intellij.jupyter.core.jupyterExecutionListener")
  }
}
