// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console

import com.intellij.execution.process.ProcessHandler

open class PydevConsoleExecuteActionHandler(
  val consoleView: PythonConsoleView,
  val processHandler: ProcessHandler,
  val consoleCommunication: PythonDebugConsoleCommunication<*>,
) {
  open fun processLine(line: String) {
    consoleCommunication.execInterpreter(line)
  }
}
