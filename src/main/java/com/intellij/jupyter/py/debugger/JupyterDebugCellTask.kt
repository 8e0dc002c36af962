/*
 * Runs one notebook cell under a Jupyter debugger session and returns the cell's own result. It
 * records the cell on the debug process, turns tracing on in the kernel with a silent task, sends
 * the cell text as a kernel cell task, then turns tracing off if the process is still connected.
 * Once tracing has been requested, both exits go through finishDebugSession, which tells the
 * session manager the session is done, stops a connected process and runs the process's after-cell
 * step.
 */
package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.cell.JupyterCellTask
import com.intellij.jupyter.core.executor.kernel.JupyterKernelCellTask
import com.intellij.jupyter.core.executor.kernel.JupyterKernelSilentTask
import com.intellij.jupyter.core.executor.task.JupyterExecutionTask
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionPath
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import kotlinx.coroutines.CoroutineScope

class JupyterDebugCellTask(project: Project,
                           notebookVirtualFile: BackedNotebookVirtualFile,
                           val debugSession: XDebugSession,
                           override val cellPointer: NotebookIntervalPointer)
  : JupyterExecutionTask(notebookVirtualFile, project), JupyterCellTask {
  override suspend fun doExecuteTask(scope: CoroutineScope): JupyterTaskExecutorResult {
    // Both early Aborted returns happen before any kernel task is sent and without calling
    // finishDebugSession.
    val project = project ?: return JupyterTaskExecutorResult.Aborted
    val jupyterDebugProcess = debugSession.debugProcess as? JupyterDebugProcess ?:
                              return JupyterTaskExecutorResult.Aborted
    // Set before any kernel task runs, so the process already holds this cell while the cell
    // executes.
    jupyterDebugProcess.latestExecutedCell = cellPointer
    val sessionPath = JupyterDebugSessionPath(notebookVirtualFile)
    // Tracing is enabled in the kernel before the cell code runs, so the cell executes under the
    // debugger; if enabling does not finish successfully, the session is ended, that result is
    // returned and the cell is never sent.
    val enableTracingTask = JupyterKernelSilentTask(JupyterDebugProcess.enableTracingCommand(), notebookVirtualFile, project)
    val enableTracingTaskResult = enableTracingTask.doExecuteTask(scope)
    if (enableTracingTaskResult !is JupyterTaskExecutorResult.FinishedSuccessfully) {
      finishDebugSession(project, sessionPath, jupyterDebugProcess)
      return enableTracingTaskResult
    }
    // The same text is sent to the kernel and quoted in the warning log below.
    val cellText = JupyterDebugCellIdManager.extractCellTextAndRemoveFirstEmptyLine(notebookVirtualFile, cellPointer)
    val codeTask = JupyterKernelCellTask(cellPointer, notebookVirtualFile, project, cellText)
    val codeTaskResult = codeTask.doExecuteTask(scope)
    // A disconnected process gets no disable command, and the cell result is returned either way.
    if (jupyterDebugProcess.isConnected) {
      val disableTracingTask = JupyterKernelSilentTask(JupyterDebugProcess.disableTracingCommand(), notebookVirtualFile, project)

      val disableTracingTaskResult = disableTracingTask.doExecuteTask(scope)
      if (disableTracingTaskResult !is JupyterTaskExecutorResult.FinishedSuccessfully) {
        thisLogger().warn("Not FinishedSuccessfully status for disableTracingTask in JupyterDebugCellTask for cell $cellText")
      }
      // A Failed result logs both warnings, this second one adding its reason.
      if (disableTracingTaskResult is JupyterTaskExecutorResult.Failed) {
        thisLogger().warn("Failed status disableTracingTask in JupyterDebugCellTask with the reason: ${disableTracingTaskResult.reason}")
      } // may help find a problem but generally does not matter
    }

    finishDebugSession(project, sessionPath, jupyterDebugProcess)
    return codeTaskResult
  }

  /**
   * Order matters: the manager is notified first, then the process is stopped, and only then is
   * executeAfterCell run.
   */
  private fun finishDebugSession(project: Project, sessionPath: JupyterDebugSessionPath, jupyterDebugProcess: JupyterDebugProcess) {
    JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(sessionPath)
    if (jupyterDebugProcess.isConnected) { // in case of process is not connected, it may be stopped yet, so no need to stop
      jupyterDebugProcess.stop()
    }
    jupyterDebugProcess.executeAfterCell()
  }
}
