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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration

/** The coroutine side of [JupyterExecutionManager]. */
object JupyterExecutionSupport {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val kernelHandlers = ConcurrentHashMap<JupyterNotebookSession, SeparateProcessKernelRunnableHandler>()

  fun submit(mutex: Mutex, task: JupyterExecutionTask): Deferred<JupyterTaskExecutorResult> =
    scope.async(start = CoroutineStart.UNDISPATCHED) {
      mutex.withLock {
        val listeners = JupyterExecutionListener.EP_NAME.extensionList
        listeners.forEach { it.taskStarted(task) }
        val result = try {
          task.doExecuteTask(this) ?: JupyterTaskExecutorResult.Aborted
        }
        catch (e: Exception) {
          if (e is kotlinx.coroutines.CancellationException) throw e
          JupyterTaskExecutorResult.Failed(e.message)
        }
        listeners.forEach { it.taskStopped(task, result) }
        result
      }
    }

  fun announceCreatedBlocking(session: JupyterNotebookSession) = runBlocking {
    JupyterExecutionListener.EP_NAME.extensionList.forEach { it.sessionCreated(session) }
  }

  fun stopBlocking(session: JupyterNotebookSession) = runBlocking {
    kernelHandlers.remove(session)?.process?.destroyProcess()
    JupyterExecutionListener.EP_NAME.extensionList.forEach { it.sessionDeleted(session) }
  }

  fun buildSessionBlocking(project: Project, file: BackedNotebookVirtualFile): JupyterNotebookSession = runBlocking {
    buildSession(project, file)
  }

  /**
   * A registered session factory that supports the file builds the session; else a registered
   * kernel factory starts a kernel process and the session uses its connection; else a plain
   * local session.
   */
  suspend fun buildSession(project: Project, file: BackedNotebookVirtualFile): JupyterNotebookSession {
    for (factory in JupyterNotebookSessionFactory.EP_NAME.extensionList) {
      if (factory.checkIsSupported(file, project)) return factory.buildSession(project, file)
    }
    val config = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFileOrDefault(file, project)
    val options = SessionStartupOptionsImpl(project, file.file.toNioPath(), file)
    for (factory in KernelRunnableFactory.EP_NAME.extensionList) {
      val handler = factory.startProcess(options) as? SeparateProcessKernelRunnableHandler ?: continue
      val params = handler.kernelConnection
      val session = JupyterNotebookSession(project, file, JupyterConnectionParameters(URI("tcp://${params.host}"), params.key, config))
      kernelHandlers[session] = handler
      return session
    }
    return JupyterNotebookSession(project, file, JupyterConnectionParameters(URI("tcp://127.0.0.1"), null, config))
  }
}

/** Executes [code] with [options] and waits for its result. */
suspend fun JupyterExecutionManager.submitAndWait(code: String, options: JupyterKernelTask.Options): JupyterTaskExecutorResult {
  val task = JupyterKernelTask(code, notebookFile, project, options)
  return submitTask(task).await()
}

/** Executes [task] and waits; its outputs on success, else the failure. */
suspend fun JupyterExecutionManager.submitAndWaitSuccessOutput(task: JupyterKernelTask): Result<JupyterExecutionOutput> {
  return when (val result = submitTask(task).await()) {
    JupyterTaskExecutorResult.FinishedSuccessfully -> Result.success(JupyterExecutionOutput(task.outputs))
    is JupyterTaskExecutorResult.Failed -> Result.failure(JupyterExecutionException(result.reason))
    JupyterTaskExecutorResult.Aborted -> Result.failure(JupyterExecutionException("Aborted"))
  }
}

/** Submits [executionData] as a silent task; [waitingTime] and [progressTitle] only describe it. */
fun JupyterExecutionManager.submitSilentTask(
  executionData: String,
  priority: JupyterTaskPriority = JupyterTaskPriority.NORMAL,
  timeout: Duration? = null,
  waitingTime: Duration? = null,
  progressTitle: String? = null,
): Deferred<JupyterTaskExecutorResult?> {
  val task = if (timeout != null) JupyterKernelSilentTask(executionData, notebookFile, project, timeout, priority)
  else JupyterKernelSilentTask(executionData, notebookFile, project, priority = priority)
  return submitTask(task)
}
