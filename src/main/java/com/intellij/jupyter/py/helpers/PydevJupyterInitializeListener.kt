/*
 * Prepares a new Jupyter session for Python helpers. When a session is created, it asks
 * PyRemoteLibUploader for unzip code and JupyterPyHelperCommandBuilder for the helper setup. It
 * joins these with a bytecode flag and an update-policy command into one script, which it submits
 * as a silent high-priority task with a one-minute timeout. The outcome is handled in a future
 * callback, so session creation does not wait for it. On any non-exceptional outcome the notebook
 * is registered with the environment state managers store, while timeouts, cancellations and other
 * errors are only logged.
 */
package com.intellij.jupyter.py.helpers

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionListener
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.submitSilentTask
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskPriority
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.py.debugger.JupyterDebugProcess
import com.intellij.jupyter.py.environment.frame.UpdatePolicyCommand
import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import com.intellij.jupyter.py.helpers.command.JupyterPyHelperCommandBuilder
import com.intellij.jupyter.py.helpers.upload.PyRemoteLibUploader
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.asCompletableFuture
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The class is needed to setup py helpers and requested libraries when a jupyter session starts.
 * It does send initialization cell once session is created.
 */
class PydevJupyterInitializeListener : JupyterExecutionListener {

  override suspend fun sessionCreated(session: JupyterNotebookSession) {
    val project = session.project
    val virtualFile = session.virtualFile

    // Any failure in the upload step is logged and ends setup early, so no init script is sent and
    // no environment state manager is registered for this session.
    val unzipCode = try {
      PyRemoteLibUploader.uploadLibsIfRequired(project, virtualFile)
    } catch (t: Throwable) {
      Logger.getInstance(PydevJupyterInitializeListener::class.java).error("Failed to initialize pydevd libs ", t)
      return
    }

    // helpers init
    val initCommand = JupyterPyHelperCommandBuilder.createHelpersCommand(project, virtualFile)

    // listOfNotNull drops null entries, so a null unzip code or helpers command just shortens the
    // script; the remaining statements keep the listed order.
    val commands = listOfNotNull(
      JupyterDebugProcess.DONT_WRITE_BYTECODE,
      unzipCode,
      initCommand,
      UpdatePolicyCommand.buildCommand()
    )

    submitInitCommand(commands, project, virtualFile)
  }

  private suspend fun submitInitCommand(commands: List<String>, project: Project, notebookVirtualFile: BackedNotebookVirtualFile) {
    val MAGIC_SUFFIX = "\n1"
    // Example: for commands a and b, the submitted text is a, b and 1 on three separate lines.
    val fullCommand = commands.joinToString("\n") + MAGIC_SUFFIX
    Logger.getInstance(PydevJupyterInitializeListener::class.java).debug("Init py command:\n $fullCommand")
    // asCompletableFuture turns the submission result into a future whose handle callback receives
    // either a result or a throwable; this method returns without awaiting it.
    JupyterExecutionManager.getInstance(project, notebookVirtualFile).submitSilentTask(
      fullCommand,
      JupyterTaskPriority.HIGH,
      timeout = 1.toDuration(DurationUnit.MINUTES),
      progressTitle = JupyterBundle.message("task.init.pydevd.libs.progress.title")
    ).asCompletableFuture().handle { result: JupyterTaskExecutorResult?, t: Throwable? ->
      when (t) {
        // A null throwable means the task returned a result, even Aborted or Failed. The timeout
        // branch must come before CancellationException, because TimeoutCancellationException is a
        // subclass of it and would otherwise be logged as a plain cancellation.
        null -> {
          when (result) {
            JupyterTaskExecutorResult.Aborted -> Logger.getInstance(PydevJupyterInitializeListener::class.java)
              .info("Variable view libs init canceled")
            is JupyterTaskExecutorResult.Failed -> Logger.getInstance(PydevJupyterInitializeListener::class.java)
              .warn("Variable view libs not inited. ${result.reason}")
            JupyterTaskExecutorResult.FinishedSuccessfully -> Logger.getInstance(PydevJupyterInitializeListener::class.java)
              .info("Variable view libs inited successfully")
            null -> Logger.getInstance(PydevJupyterInitializeListener::class.java)
              .info("Variable view libs not inited, result is null")
          }

          // This runs for every result branch, so state tracking starts even when the init script
          // failed or was aborted.
          PythonEnvironmentStateManagersStore.getInstance(project).addEnvironmentStateManager(notebookVirtualFile)
        }
        is TimeoutCancellationException -> Logger.getInstance(PydevJupyterInitializeListener::class.java).error("Timeout while setup pydevd libs", t)
        is CancellationException -> Logger.getInstance(PydevJupyterInitializeListener::class.java)
          .warn("Variable view libs init canceled")
        else -> Logger.getInstance(PydevJupyterInitializeListener::class.java)
          .error("Error while setup pydevd libs", t)
      }
      // The handle callback must return a value; the future it produces is discarded.
      Unit
    }
  }
}
