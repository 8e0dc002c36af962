// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor.kernel

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.cell.JupyterCellTask
import com.intellij.jupyter.core.executor.task.*
import com.intellij.jupyter.core.jupyter.connections.execution.*
import com.intellij.jupyter.core.jupyter.nbformat.JupyterCell
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.notebooks.visualization.ui.ProgressStatus
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

open class JupyterKernelTask(open val code: String, notebookFile: BackedNotebookVirtualFile, project: Project?, val options: Options = Options(), val silent: Boolean = false) : JupyterExecutionTask(notebookFile, project) {
  data class Options(val purpose: JupyterTaskPurpose = JupyterTaskPurpose.USER, val priority: JupyterTaskPriority = JupyterTaskPriority.NORMAL,
    val cellPointer: NotebookIntervalPointer? = null, val clearOutputBeforeExecution: Boolean = false, val isUserRequestedExecution: Boolean = false,
    val addToHistory: Boolean = true, val showConsole: Boolean = false)
  @Volatile var outputs: List<JupyterOutput> = emptyList()
    private set
  protected open fun executedCell(): JupyterCell? = options.cellPointer?.get()?.let { notebookVirtualFile.notebookOrNull?.cells?.getOrNull(it.ordinal) }
  override suspend fun doExecuteTask(scope: CoroutineScope): JupyterTaskExecutorResult {
    val session = JupyterExecutionManager.getInstance(project ?: return JupyterTaskExecutorResult.Aborted, notebookVirtualFile).getOrCreateSession()
    val cell = executedCell()
    cell?.executionStatus = ProgressStatus.RUNNING
    val reply = session.executeCode(code, silent)
    outputs = reply.outputs
    cell?.executionStatus = when (reply.result) { JupyterTaskExecutorResult.FinishedSuccessfully -> ProgressStatus.STOPPED_OK
      JupyterTaskExecutorResult.Aborted -> ProgressStatus.CANCELLED; else -> ProgressStatus.STOPPED_ERROR }
    return reply.result
  }
}
open class JupyterKernelSilentTask(command: String, notebookFile: BackedNotebookVirtualFile, project: Project?, val timeout: Duration = 1.minutes,
  priority: JupyterTaskPriority = JupyterTaskPriority.NORMAL) : JupyterKernelTask(command, notebookFile, project, Options(JupyterTaskPurpose.SERVICE, priority), silent = true)
open class JupyterKernelCellTask(override val cellPointer: NotebookIntervalPointer, notebookFile: BackedNotebookVirtualFile, project: Project?, cellText: String) :
  JupyterKernelTask(cellText, notebookFile, project, Options(cellPointer = cellPointer)), JupyterCellTask
open class JupyterConsoleKernelCellTask(override val cellPointer: NotebookIntervalPointer, originalNotebookFile: BackedNotebookVirtualFile,
  val consoleNotebookFile: BackedNotebookVirtualFile, project: Project?) : JupyterKernelTask("", originalNotebookFile, project, Options(cellPointer = cellPointer)), JupyterCellTask {
  override val code get() = cellPointer.get()?.getContentText(consoleNotebookFile.file) ?: ""
  override fun executedCell(): JupyterCell? = null
}
