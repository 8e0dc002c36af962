package com.intellij.jupyter.py.connections.managed.server

import com.intellij.execution.process.ProcessHandler
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.managed.state.JupyterServerStarted
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.helper.notebookFile
import com.intellij.jupyter.py.connections.managed.PyManagedJupyterServerRunner
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.projectRoots.Sdk
import java.nio.file.Path
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * One managed JupyterLab server started for [config] with [sdk], serving the folder [rootDirectory].
 * [connectionDeferred] completes with the server's connection parameters once its URL is known, or
 * exceptionally with an [ExecutionException] wrapping the reason the start failed.
 */
class JupyterManagedServerExecution internal constructor(
  val config: JupyterManagedServerConfig,
  val sdk: Sdk,
  val rootDirectory: Path?,
) {
  /**
   * Completed once: whichever of markStarted and markFailed comes first decides, and later
   * completions are ignored.
   */
  val connectionDeferred: CompletableDeferred<JupyterConnectionParameters> = CompletableDeferred()

  /**
   * [JupyterServerStarted] while the server runs; null while it is starting, after it failed and
   * after its process ended.
   */
  @Volatile
  var state: JupyterServerStarted? = null
    private set

  @Volatile
  private var failed = false

  /**
   * Null until runServer creates the process, so stop() does nothing before then.
   */
  @Volatile
  internal var processHandler: ProcessHandler? = null

  /**
   * Still starting, or started and its process not yet ended.
   */
  val isAlive: Boolean
    get() {
      if (failed) return false
      // Before the start completes there may be no process yet, so a pending start counts as
      // alive.
      if (!connectionDeferred.isCompleted) return true
      // After a successful start, a missing handler counts as not alive.
      return processHandler?.isProcessTerminated == false
    }

  internal fun markStarted(connectionParameters: JupyterConnectionParameters) {
    // State is set before completing, so awaiters that resume see the started state.
    state = JupyterServerStarted(connectionParameters)
    connectionDeferred.complete(connectionParameters)
  }

  internal fun markFailed(cause: Throwable) {
    // Set before completing, so a caller woken by the failure already sees isAlive false.
    failed = true
    state = null
    connectionDeferred.completeExceptionally(ServerStartException(cause))
  }

  internal fun markTerminated() {
    state = null
  }

  /**
   * Ends the server process, if one was started and still runs.
   */
  fun stop() {
    processHandler?.takeIf { !it.isProcessTerminated }?.destroyProcess()
  }
}

/**
 * The failure of a server start, as [JupyterManagedServerExecution.connectionDeferred] reports it.
 * It is never copied on its way through `await`, so its cause is always the start's own failure.
 */
@OptIn(ExperimentalCoroutinesApi::class)
private class ServerStartException(cause: Throwable) : ExecutionException(cause.message, cause), CopyableThrowable<ServerStartException> {
  override fun createCopy(): ServerStartException? = null
}

/**
 * The managed server that serves the event's notebook: the running (or starting) server of the
 * notebook's managed config, null when the notebook has another kind of config or none runs.
 */
val AnActionEvent.jupyterManagedServerExecution: JupyterManagedServerExecution?
  get() {
    val project = project ?: return null
    val notebookFile = notebookFile ?: return null
    val config = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFileOrDefault(notebookFile, project)
    if (config !is JupyterManagedServerConfig) return null
    return PyManagedJupyterServerRunner.getRunningServer(config)
  }
