/*
 * Chooses a debug runner for a notebook cell from the registered extensions and starts it. The
 * companion's createDebugSession looks up the Python SDK of the notebook's module and gets or
 * creates the notebook's execution session. It then asks each extension in list order whether it
 * fits, logs the chosen one and hands it to startSession. startSession runs createStartBlock on
 * the EDT, registers the notebook path with the debug session manager and only then calls the
 * runner, undoing that registration if the runner throws.
 */
package com.intellij.jupyter.py.debugger.common

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionPath
import com.intellij.jupyter.py.stat.JupyterPyFeaturesCollector
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.pythonSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementations are discovered through the extension point below; isSuitable filters them and
 * createDebugSession is called only on the first one that accepts.
 */
interface JupyterPyDebugRunnerProvider {
  fun isSuitable(notebookSession: JupyterNotebookSession, sdk: Sdk?, virtualFile: BackedNotebookVirtualFile): Boolean

  suspend fun createDebugSession(
    project: Project,
    notebookVirtualFile: BackedNotebookVirtualFile,
    cellPointer: NotebookIntervalPointer,
    notebookSession: JupyterNotebookSession,
  )

  companion object {
    private const val ID = "com.intellij.jupyter.core.jupyter.notebookDebugRunnerProvider"

    suspend fun createDebugSession(
      project: Project,
      notebookFile: BackedNotebookVirtualFile,
      cellPointer: NotebookIntervalPointer,
    ) {
      val module = ModuleUtilCore.findModuleForFile(notebookFile.originFile, project)
      val sdk = module?.pythonSdk
      val notebookSession = JupyterExecutionManager.getInstance(project, notebookFile).getOrCreateSession()
      // The first extension whose isSuitable returns true wins, so list order decides between
      // runners that accept the same notebook; sdk is null whenever no module is found for the
      // origin file.
      val debugRunnerProvider = EP_NAME.extensionList.firstOrNull {
        it.isSuitable(notebookSession, sdk, notebookFile)
      }

      // With no match, nothing is registered with the session manager and no runner starts; the
      // error is logged and the call returns normally to its caller.
      if (debugRunnerProvider == null) {
        thisLogger().error("No suitable debug runner found")
        return
      }

      JupyterPyFeaturesCollector.logSelectedDebugRunner(debugRunnerProvider)
      startSession(project, notebookFile, cellPointer, debugRunnerProvider, notebookSession)
    }

    private suspend fun startSession(
      project: Project,
      notebookFile: BackedNotebookVirtualFile,
      cellPointer: NotebookIntervalPointer,
      debugRunner: JupyterPyDebugRunnerProvider,
      notebookSession: JupyterNotebookSession,
    ) {
      // createStartBlock is run on the EDT and completes before the session manager or runner is
      // touched.
      withContext(Dispatchers.EDT) {
        createStartBlock(project, notebookFile, cellPointer)
      }
      val debugSessionPath = JupyterDebugSessionPath(notebookFile)
      // The manager is notified before the runner starts, so the notebook already counts as
      // debugging while the runner sets up; a runner that fails to start clears that again.
      JupyterDebugSessionManager.getInstance(project).debugInSessionStarted(debugSessionPath)
      try {
        debugRunner.createDebugSession(project, notebookFile, cellPointer, notebookSession)
      }
      catch (e: Throwable) {
        JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(debugSessionPath)
        throw e
      }
    }

    // Though declared last, this companion property is initialized with the companion, before any
    // of its functions can read it.
    private val EP_NAME = ExtensionPointName.create<JupyterPyDebugRunnerProvider>(ID)
  }
}
