// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor.task

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

abstract class JupyterExecutionTask(val notebookVirtualFile: BackedNotebookVirtualFile, val project: Project?) {
  abstract suspend fun doExecuteTask(scope: CoroutineScope): JupyterTaskExecutorResult?
}
enum class JupyterTaskPurpose { USER, SERVICE }
