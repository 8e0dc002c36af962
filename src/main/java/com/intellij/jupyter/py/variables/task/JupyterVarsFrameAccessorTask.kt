/*
 * Wraps a silent, high-priority kernel task so that each run is timed and logged to the frame
 * accessor usage collector. This holds whether the run succeeds, fails or throws. The base class
 * does the real execution; this override only measures wall-clock time around that call. It then
 * picks the logging method by whether command arguments were supplied.
 */
package com.intellij.jupyter.py.variables.task

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.kernel.JupyterKernelSilentTask
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskPriority
import com.intellij.jupyter.py.stat.JupyterPyVarsFrameAccessorCollector
import com.intellij.openapi.project.Project
import com.jetbrains.python.tables.TableCommandType
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration

/**
 * Silent high-priority kernel task that runs a table command and reports its result and duration to the
 * frame accessor usage collector.
 */
internal class JupyterVarsFrameAccessorTask(
  command: String,
  val commandClass: Class<*>,
  val commandArgs: TableCommandType?,
  notebookVirtualFile: BackedNotebookVirtualFile,
  project: Project,
  timeout: Duration,
) : JupyterKernelSilentTask(
    command = command,
    notebookFile = notebookVirtualFile,
    project = project,
    timeout = timeout,
    priority = JupyterTaskPriority.HIGH,
  ) {

  override suspend fun doExecuteTask(scope: CoroutineScope): JupyterTaskExecutorResult {
    // Stays false unless the base result is a successful finish, so exceptions and other results
    // are logged as failures.
    var success = false
    val startTime = System.currentTimeMillis()
    try {
      val superResult = super.doExecuteTask(scope)
      success = superResult is JupyterTaskExecutorResult.FinishedSuccessfully
      return superResult
    }
    finally {
      // Measured in milliseconds: a start at 1000 and an end at 1250 logs 250.
      val duration = System.currentTimeMillis() - startTime
      // A null argument object chooses the logging call without arguments, so the collector never
      // receives null.
      if (commandArgs != null) {
        JupyterPyVarsFrameAccessorCollector.logCommandWithArgumentsExecuted(success, commandClass, commandArgs, duration)
      }
      else {
        JupyterPyVarsFrameAccessorCollector.logCommandExecuted(success, commandClass, duration)
      }
    }
  }
}
