// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.kernel.*
import com.intellij.jupyter.core.executor.kernel.session.JupyterNotebookSessionFactory
import com.intellij.jupyter.core.executor.task.JupyterExecutionTask
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.execution.*
import com.intellij.jupyter.core.jupyter.connections.execution.core.*
import com.intellij.jupyter.core.jupyter.connections.session.SessionStartupOptionsImpl
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.execution.kernel.*
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import kotlinx.coroutines.*
import kotlinx.coroutines.sync.*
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
      listeners.forEach { it.taskStarted(task) }
      val result = try { task.doExecuteTask(this) ?: JupyterTaskExecutorResult.Aborted }
      catch (e: CancellationException) { throw e } catch (e: Exception) { JupyterTaskExecutorResult.Failed(e.message) }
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
    JupyterNotebookSessionFactory.EP_NAME.extensionList.firstOrNull { it.checkIsSupported(file, project) }?.let { return@runBlocking it.buildSession(project, file) }
    val config = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFileOrDefault(file, project)
    val h = KernelRunnableFactory.EP_NAME.extensionList.firstNotNullOfOrNull { it.startProcess(SessionStartupOptionsImpl(project, file.file.toNioPath(), file)) as? SeparateProcessKernelRunnableHandler }
    val p = h?.kernelConnection
    JupyterNotebookSession(project, file, JupyterConnectionParameters(URI("tcp://${p?.host ?: "127.0.0.1"}"), p?.key, config)).also { if (h != null) kernelHandlers[it] = h }
  }
}
suspend fun JupyterExecutionManager.submitAndWait(code: String, options: JupyterKernelTask.Options) = submitTask(JupyterKernelTask(code, notebookFile, project, options)).await()
suspend fun JupyterExecutionManager.submitAndWaitSuccessOutput(task: JupyterKernelTask): Result<JupyterExecutionOutput> = submitTask(task).await().let {
  if (it == JupyterTaskExecutorResult.FinishedSuccessfully) Result.success(JupyterExecutionOutput(task.outputs))
  else it.failure()
}
fun JupyterExecutionManager.submitSilentTask(executionData: String, priority: JupyterTaskPriority = JupyterTaskPriority.NORMAL, timeout: Duration? = null,
    waitingTime: Duration? = null, progressTitle: String? = null): Deferred<JupyterTaskExecutorResult?> = submitTask(JupyterKernelSilentTask(executionData, notebookFile, project, timeout ?: 1.minutes, priority))
interface JupyterExecutionListener {
  suspend fun sessionCreated(session: JupyterNotebookSession) {}
  suspend fun sessionDeleted(session: JupyterNotebookSession) {}
  suspend fun taskStarted(task: JupyterExecutionTask) {}
  suspend fun taskStopped(task: JupyterExecutionTask, executorResult: JupyterTaskExecutorResult) {}
  companion object { val EP_NAME = ExtensionPointName<JupyterExecutionListener>("com.intellij.jupyter.core.jupyterExecutionListener") }
}
