/*
 * Builds a running notebook session for a backed notebook file on the Jupyter server that matches
 * the given connection parameters. createSessionForParams runs a fixed sequence: get or create the
 * server, connect to it, make a kernel available, pick the kernel spec, work out the notebook path
 * on the server, then open the server session and wrap it. Any kernel picked by fallback or by the
 * user is written back into the notebook's kernel spec under a write action. Subclasses may
 * override only how the notebook path is computed.
 */
package com.intellij.jupyter.py.connections.managed

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.kernel.session.JupyterNotebookSessionFactory
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.client.status.JupyterConnectionStatus
import com.intellij.jupyter.core.jupyter.connections.exceptions.JupyterIgnoreNotificationException
import com.intellij.jupyter.core.jupyter.connections.exceptions.JupyterKernelDoesNotExistsException
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.execution.notebook.JupyterKernelInstaller
import com.intellij.jupyter.core.jupyter.connections.server.JupyterServer
import com.intellij.jupyter.core.jupyter.connections.server.JupyterServers
import com.intellij.jupyter.core.jupyter.connections.session.SessionStartupOptionsImpl
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.JupyterWebOutputApi
import com.intellij.jupyter.core.jupyter.helper.getAllJupyterEditors
import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec
import com.intellij.jupyter.core.jupyter.nbformat.notifyNotebookChanged
import com.intellij.jupyter.py.connections.notebook.JupyterServerPathProvider
import com.intellij.notebooks.core.remote.JupyterRemotePath
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.io.path.name

abstract class JupyterlabNotebookSessionFactory : JupyterNotebookSessionFactory {
  protected suspend fun createSessionForParams(
    project: Project,
    file: BackedNotebookVirtualFile,
    connParams: JupyterConnectionParameters,
  ): JupyterNotebookSession {
    val server = JupyterServers.getInstance().getOrCreateServer(connParams)
    connectToServer(server)
    // The spec returned here is discarded; the call matters for its side effects (installing the
    // notebook's kernel or saving a user choice into the notebook), which chooseOrInstallKernel
    // then relies on.
    initKernel(project, server, file)
    val kernel = chooseOrInstallKernel(server, file)
    val notebookPath = calculateNotebookPath(project, file, server)
    return launchSession(project, server, kernel, file, notebookPath)
  }

  /**
   * Only a Success status is returned; NotStarted and Disposed become IllegalStateException via
   * error, and Failed rethrows its own exception.
   */
  private suspend fun connectToServer(server: JupyterServer): JupyterConnectionStatus {
    return when (val status = server.client.connect()) {
      is JupyterConnectionStatus.NotStarted -> error("Jupyter server not started")
      JupyterConnectionStatus.Disposed -> error("Jupyter server is disposed")
      is JupyterConnectionStatus.Failed -> throw status.exception
      is JupyterConnectionStatus.Success -> status
    }
  }

  /**
   * Lookup order is the kernel named in the notebook, then the server default, which is also saved
   * into the notebook, and otherwise an error.
   */
  private suspend fun chooseOrInstallKernel(server: JupyterServer, file: BackedNotebookVirtualFile): JupyterKernelSpec {
    val fileKernelName = file.notebook.kernelSpec?.name
    return server.kernels.orEmpty().firstOrNull { it.name == fileKernelName } ?: server.defaultKernel?.also {
      saveKernelForNotebook(file, it)
    } ?: error("No available kernel on server")
  }

  /**
   * Resolution order is a server kernel matching the notebook's name, then an installer for that
   * name, then the server default, then a user pick.
   */
  private suspend fun initKernel(project: Project, server: JupyterServer, virtualFile: BackedNotebookVirtualFile): JupyterKernelSpec {
    val notebookKernel = virtualFile.notebookOrNull?.kernelSpec?.name
    server.kernels?.firstOrNull { it.name == notebookKernel }?.let { return it }

    // A missing kernel name or no matching installer counts as not installed.
    val isKernelInstalled = notebookKernel?.let { name -> JupyterKernelInstaller.findInstaller(name)?.install(project) } ?: false
    return if (isKernelInstalled) {
      // The kernel lists are refreshed so the newly installed kernel can be found; if it is still
      // absent, JupyterKernelDoesNotExistsException is thrown.
      server.client.updateKernelLists()
      server.kernels?.find { it.name == notebookKernel } ?: throw JupyterKernelDoesNotExistsException(virtualFile, notebookKernel)
    } else {
      // Only a kernel chosen by the user is saved here; if no kernel is available and no choice is
      // made, the exception is one that skips the user notification.
      server.defaultKernel ?: askUserToChooseKernel(project, server)?.also { saveKernelForNotebook(virtualFile, it) } ?: throw JupyterIgnoreNotificationException()
    }
  }

  /**
   * Does nothing if the notebook is not loaded; the change notification follows the assignment
   * inside the same write action.
   */
  private suspend fun saveKernelForNotebook(virtualFile: BackedNotebookVirtualFile, userPreferredKernel: JupyterKernelSpec) {
    writeAction {
      virtualFile.notebookOrNull?.kernelSpec = userPreferredKernel
      virtualFile.notebookOrNull?.notifyNotebookChanged()
    }
  }

  /**
   * Returns null without prompting when the server lists no kernels; the selection itself runs on
   * the EDT.
   */
  private suspend fun askUserToChooseKernel(project: Project, server: JupyterServer): JupyterKernelSpec? {
    val availableKernels: List<JupyterKernelSpec> = server.kernels.orEmpty()
    return if (availableKernels.isNotEmpty()) {
      withContext(Dispatchers.EDT) {
        selectedKernel(project, availableKernels)
      }
    }
    else null
  }

  private suspend fun launchSession(
    project: Project,
    server: JupyterServer,
    kernel: JupyterKernelSpec,
    file: BackedNotebookVirtualFile,
    notebookPath: Path,
  ): JupyterNotebookSession {
    val kernelSpec = server.client.getKernelSpec(kernel.name)
    val sessionData = server.client.createSessionData(kernel.name, SessionStartupOptionsImpl(project, notebookPath, file))
    val kernelClient = JupyterlabKernelClient(project, server, sessionData)

    val allEditors = file.originFile.getAllJupyterEditors()
    // Each lambda fetches its editor's frontend API only when invoked; with no open editors the
    // list is empty.
    val sendToFrontend = allEditors?.map { editor -> {
      JupyterWebOutputApi.get(editor).frontEndApi
    } } ?: emptyList()

    return JupyterNotebookSession(
      project,
      file,
      kernelClient,
      server.connectionParameters,
      kernelSpec,
      sessionData.kernelId,
      sessionData.sessionId,
      sessionData.path,
      sendToFrontend
    )
  }

  protected open suspend fun calculateNotebookPath(project: Project, file: BackedNotebookVirtualFile, server: JupyterServer) : Path {
    val notebookPath = Paths.get(JupyterServerPathProvider.getNotebookPath(project, file.file, server))
    // Requires connection config to be non-null, otherwise the !! throws.
    val expectedNotebookPath = JupyterRemotePath.parse(server.connectionParameters.config!!.authority, notebookPath.toString())

    // A path with no parent is checked against the server's root for that authority.
    val expectedNotebookParent = expectedNotebookPath.getParent()
                                 ?: JupyterRemotePath.getAuthority(server.connectionParameters.config!!.authority)

    // Without the parent folder on the server, the notebook is addressed by its bare file name
    val isDirectoryExists = server.client.fileContentsApi.hasNode(expectedNotebookParent)
    // For example, if the provider gives nb/a.ipynb and nb is absent on the server, the result is
    // a.ipynb.
    return if (isDirectoryExists) {
      notebookPath
    } else {
      Paths.get(notebookPath.name)
    }
  }
}
