/*
 * Starts a pydev-based debug session for a notebook cell and builds the debug console that goes
 * with it. createDebugSession opens a server socket and hands it, with the notebook file and cell
 * pointer, to startDebugSession on the EDT. initDebugConsoleView builds a
 * PythonDebugConsoleCommunication for the console's pydev view and attaches it to that view. It
 * then wraps the communication in a JupyterConsoleExecuteActionHandler and returns the result of
 * initDebugConsole.
 */
package com.intellij.jupyter.py.debugger.pydev

import com.intellij.execution.ExecutionException
import com.intellij.execution.process.ProcessHandler
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.py.debugger.JupyterConsoleExecuteActionHandler
import com.intellij.jupyter.py.debugger.common.NotebookDebugRunner
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.jetbrains.python.console.PythonDebugConsoleCommunication
import com.jetbrains.python.console.PythonDebugLanguageConsoleView
import com.jetbrains.python.debugger.PyDebugProcessWithConsole
import com.jetbrains.python.debugger.PyDebugRunner
import com.jetbrains.python.run.PythonCommandLineState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.ServerSocket

/**
 * A Kotlin object, so this one instance serves every notebook debug request that reaches it.
 */
internal object PyJupyterDebugRunner : PyDebugRunner(), NotebookDebugRunner {
    @Throws(ExecutionException::class)
    override suspend fun createDebugSession(
        project: Project,
        notebookVirtualFile: BackedNotebookVirtualFile,
        cellPointer: NotebookIntervalPointer,
        notebookSession: JupyterNotebookSession,
    ) {
        // The socket is created on the caller's coroutine context, before the switch to the EDT,
        // so only startDebugSession runs on the UI thread.
        val serverSocket: ServerSocket = PythonCommandLineState.createServerSocket()
        withContext(Dispatchers.EDT) {
            startDebugSession(project, notebookVirtualFile, serverSocket, cellPointer)
        }
    }

    override fun <T> initDebugConsoleView(project: Project,
                                          debugProcess: T,
                                          console: PythonDebugLanguageConsoleView,
                                          processHandler: ProcessHandler,
                                          session: XDebugSession): PythonDebugConsoleCommunication<T>
        where T : XDebugProcess, T : PyDebugProcessWithConsole {
        val pydevConsoleView = console.pydevConsoleView

        val debugConsoleCommunication = PythonDebugConsoleCommunication<T>(project, debugProcess, pydevConsoleView)
        // Attaching it here means the view, the execute handler built next and initDebugConsole
        // all share this one communication object.
        pydevConsoleView.setConsoleCommunication(debugConsoleCommunication)

        // Console input is routed through the Jupyter-specific handler, built from the same
        // console, process handler, communication and debug process.
        val consoleExecuteActionHandler =
            JupyterConsoleExecuteActionHandler(console, processHandler, debugConsoleCommunication, debugProcess)
        // The value returned by initDebugConsole becomes this method's result.
        return initDebugConsole(pydevConsoleView, consoleExecuteActionHandler,
                                debugProcess, processHandler, debugConsoleCommunication, session)
    }
}
