// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.kernel.JupyterKernelSilentTask
import com.intellij.jupyter.core.executor.kernel.JupyterKernelTask
import com.intellij.jupyter.core.executor.kernel.session.JupyterNotebookSessionFactory
import com.intellij.jupyter.core.executor.task.JupyterExecutionTask
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.exceptions.JupyterExecutionException
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterExecutionOutput
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskPriority
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.session.SessionStartupOptionsImpl
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.execution.kernel.KernelRunnableFactory
import com.intellij.jupyter.execution.kernel.SeparateProcessKernelRunnableHandler
import com.intellij.openapi.project.Project
import kotlinx.coroutines.*
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

object JupyterExecutionSupport {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val kernelHandlers = ConcurrentHashMap<JupyterNotebookSession, SeparateProcessKernelRunnableHandler>()
  private val listeners get() = JupyterExecutionListener.EP_NAME.extensionList

  fun submit(mutex: Mutex, task: JupyterExecutionTask) = scope.async(start = CoroutineStart.UNDISPATCHED) {
    mutex.withLock {
      val listeners = listeners
      listeners.forEach { it.taskStarted(task) }
      val result = try {
        task.doExecuteTask(this) ?: JupyterTaskExecutorResult.Aborted
      }
      catch (e: Exception) {
        if (e is CancellationException) throw e
        JupyterTaskExecutorResult.Failed(e.message)
      }
      listeners.forEach { it.taskStopped(task, result) }
      result
    }
  }

  fun announceCreatedBlocking(session: JupyterNotebookSession) = runBlocking { listeners.forEach { it.sessionCreated(session) } }

  fun stopBlocking(session: JupyterNotebookSession) = runBlocking {
    kernelHandlers.remove(session)?.process?.destroyProcess()
    listeners.forEach { it.sessionDeleted(session) }
  }

  fun buildSessionBlocking(project: Project, file: BackedNotebookVirtualFile) = runBlocking {
    for (factory in JupyterNotebookSessionFactory.EP_NAME.extensionList) {
      if (factory.checkIsSupported(file, project)) return@runBlocking factory.buildSession(project, file)
    }
    val config = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFileOrDefault(file, project)
    for (factory in KernelRunnableFactory.EP_NAME.extensionList) {
      val handler = factory.startProcess(SessionStartupOptionsImpl(project, file.file.toNioPath(), file)) as? SeparateProcessKernelRunnableHandler ?: continue
      val params = handler.kernelConnection
      return@runBlocking JupyterNotebookSession(project, file, JupyterConnectionParameters(URI("tcp://${params.host}"), params.key, config))
        .also { kernelHandlers[it] = handler }
    }
    JupyterNotebookSession(project, file, JupyterConnectionParameters(URI("tcp://127.0.0.1"), null, config))
  }
}

suspend fun JupyterExecutionManager.submitAndWait(code: String, options: JupyterKernelTask.Options): JupyterTaskExecutorResult =
  submitTask(JupyterKernelTask(code, notebookFile, project, options)).await()

suspend fun JupyterExecutionManager.submitAndWaitSuccessOutput(task: JupyterKernelTask): Result<JupyterExecutionOutput> =
  when (val result = submitTask(task).await()) {
    JupyterTaskExecutorResult.FinishedSuccessfully -> Result.success(JupyterExecutionOutput(task.outputs))
    is JupyterTaskExecutorResult.Failed -> Result.failure(JupyterExecutionException(result.reason))
    JupyterTaskExecutorResult.Aborted -> Result.failure(JupyterExecutionException("Aborted"))
  }

fun JupyterExecutionManager.submitSilentTask(
  executionData: String,
  priority: JupyterTaskPriority = JupyterTaskPriority.NORMAL,
  timeout: Duration? = null,
  waitingTime: Duration? = null,
  progressTitle: String? = null,
): Deferred<JupyterTaskExecutorResult?> = submitTask(JupyterKernelSilentTask(executionData, notebookFile, project, timeout ?: 1.minutes, priority))
