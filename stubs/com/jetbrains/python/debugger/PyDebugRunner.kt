// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.jetbrains.python.console.PydevConsoleExecuteActionHandler
import com.jetbrains.python.console.PythonConsoleView
import com.jetbrains.python.console.PythonDebugConsoleCommunication
import com.jetbrains.python.console.PythonDebugLanguageConsoleView

open class PyDebugRunner {
  open fun <T> initDebugConsoleView(
    project: Project,
    debugProcess: T,
    console: PythonDebugLanguageConsoleView,
    processHandler: ProcessHandler,
    session: XDebugSession,
  ): PythonDebugConsoleCommunication<T> where T : XDebugProcess, T : PyDebugProcessWithConsole {
    val pydevConsoleView = console.pydevConsoleView
    val communication = PythonDebugConsoleCommunication(project, debugProcess, pydevConsoleView)
    pydevConsoleView.setConsoleCommunication(communication)
    val handler = PydevConsoleExecuteActionHandler(pydevConsoleView, processHandler, communication)
    return initDebugConsole(pydevConsoleView, handler, debugProcess, processHandler, communication, session)
  }

  protected fun <T> initDebugConsole(
    consoleView: PythonConsoleView,
    consoleExecuteActionHandler: PydevConsoleExecuteActionHandler,
    debugProcess: T,
    processHandler: ProcessHandler,
    communication: PythonDebugConsoleCommunication<T>,
    session: XDebugSession,
  ): PythonDebugConsoleCommunication<T> where T : XDebugProcess, T : PyDebugProcessWithConsole {
    consoleView.setExecuteActionHandler(consoleExecuteActionHandler)
    return communication
  }
}
