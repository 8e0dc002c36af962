// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

import com.intellij.execution.process.ProcessHandler
import com.intellij.xdebugger.XDebugSession
import com.jetbrains.python.console.*

open class PyDebugRunner {
  protected fun <T> initDebugConsole(
    consoleView: PythonConsoleView, consoleExecuteActionHandler: PydevConsoleExecuteActionHandler, debugProcess: T,
    processHandler: ProcessHandler, communication: PythonDebugConsoleCommunication<T>, session: XDebugSession,
  ): PythonDebugConsoleCommunication<T> {
    consoleView.executeActionHandler = consoleExecuteActionHandler
    return communication
  }
}
