// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console

import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

class PythonDebugConsoleCommunication<T>(val project: Project, val debugProcess: T, val consoleView: PythonConsoleView) {
  val executedCode: MutableList<String> = CopyOnWriteArrayList()

  fun execInterpreter(code: String) {
    executedCode.add(code)
  }
}
