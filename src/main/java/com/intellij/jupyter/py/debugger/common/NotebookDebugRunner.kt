package com.intellij.jupyter.py.debugger.common

import com.intellij.execution.process.ProcessHandler
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionPath
import com.intellij.jupyter.py.debugger.JupyterDebugProcess
import com.intellij.jupyter.py.debugger.JupyterDebugProcessHandler
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XDebuggerManager
import com.jetbrains.python.console.PythonDebugConsoleCommunication
import com.jetbrains.python.console.PythonDebugLanguageConsoleView
import com.jetbrains.python.debugger.PyDebugProcessWithConsole
import com.jetbrains.python.sdk.pythonSdk
import java.net.ServerSocket

/**
 * A debugger that runs a notebook cell under a local debug process talking to the kernel.
 */
interface NotebookDebugRunner {
  suspend fun createDebugSession(
    project: Project,
    notebookVirtualFile: BackedNotebookVirtualFile,
    cellPointer: NotebookIntervalPointer,
    notebookSession: JupyterNotebookSession,
  )

  /**
   * Wires the session's debug console to [debugProcess].
   */
  fun <T> initDebugConsoleView(project: Project,
                               debugProcess: T,
                               console: PythonDebugLanguageConsoleView,
                               processHandler: ProcessHandler,
                               session: XDebugSession): PythonDebugConsoleCommunication<T>
    where T : XDebugProcess, T : PyDebugProcessWithConsole

  /**
   * Starts the debug session of [cellPointer]'s cell, whose process is a [JupyterDebugProcess] on
   * [serverSocket] with its debug console, and then connects it: the kernel is asked to attach to the
   * socket's port, and the cell runs once it has. Called on the EDT.
   *
   * When the session cannot start, the socket is closed (the provider that started the runner clears
   * the debug mark); when it ends before its cell task has cleared that mark (it stopped before the
   * kernel connected), its end clears it.
   */
  fun startDebugSession(
    project: Project,
    notebookFile: BackedNotebookVirtualFile,
    serverSocket: ServerSocket,
    cellPointer: NotebookIntervalPointer,
  ): XDebugSession {
    // Null when the file has no module or the module has no Python SDK; the console is then built
    // without one.
    val sdk = ModuleUtilCore.findModuleForFile(notebookFile.originFile, project)?.pythonSdk
    val processHandler = JupyterDebugProcessHandler()
    // Set inside start(), which the manager calls while startSessionAndShowTab runs, and read
    // afterwards to connect.
    var debugProcess: JupyterDebugProcess? = null
    val session = try {
      XDebuggerManager.getInstance(project).startSessionAndShowTab(notebookFile.file.name, null, object : XDebugProcessStarter() {
        override fun start(session: XDebugSession): XDebugProcess {
          val console = PythonDebugLanguageConsoleView(project, sdk)
          val process = JupyterDebugProcess(session, serverSocket, console, processHandler, cellPointer, notebookFile)
          initDebugConsoleView(project, process, console, processHandler, session)
          debugProcess = process
          return process
        }
      })
    }
    catch (e: Exception) {
      // Closed only when the start fails; otherwise the socket stays open for the process it was
      // handed to.
      serverSocket.close()
      throw e
    }
    // Registered before connect, so a session that stops while the kernel is still connecting
    // clears the debug mark too.
    session.addSessionListener(object : XDebugSessionListener {
      override fun sessionStopped() {
        val sessionPath = JupyterDebugSessionPath(notebookFile)
        val sessionManager = JupyterDebugSessionManager.getInstance(project)
        // Checked first, so a mark the cell task already cleared is not reported finished a second
        // time.
        if (sessionManager.isSessionUnderDebug(sessionPath)) sessionManager.debugInSessionFinished(sessionPath)
      }
    })
    // start() must have run by now; a null here means the manager returned a session without
    // calling it.
    checkNotNull(debugProcess) { "The debug session started without its process" }.connect(notebookFile, cellPointer)
    return session
  }
}
