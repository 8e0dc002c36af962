// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.Key
import com.jetbrains.python.parsing.console.PythonConsoleData
import java.util.concurrent.CopyOnWriteArrayList

class PythonConsoleView(project: Project) {
  var prompt = ">>> "
  var executeActionHandler: PydevConsoleExecuteActionHandler? = null
  /**
   * The communication is discarded here; the IDE's console view keeps it for running input.
   */
  fun setConsoleCommunication(communication: PythonDebugConsoleCommunication<*>) {}

  companion object {
    val CONSOLE_KEY = Key.create<Boolean>("PYDEV_CONSOLE_KEY")
  }
}

class PythonDebugLanguageConsoleView(project: Project, sdk: Sdk?) : ConsoleView {
  val pydevConsoleView = PythonConsoleView(project)
  val printedText: MutableList<String> = CopyOnWriteArrayList()
  /**
   * Text is only appended to printedText and is not shown in any console.
   */
  override fun print(text: String, contentType: ConsoleViewContentType) { printedText.add(text) }
  override fun dispose() {}
}

class PyDebugConsoleBuilder(project: Project, sdk: Sdk?) {
  val console: ConsoleView = PythonDebugLanguageConsoleView(project, sdk)
}

class PythonDebugConsoleCommunication<T>(project: Project, debugProcess: T, consoleView: PythonConsoleView) {
  val executedCode: MutableList<String> = CopyOnWriteArrayList()
  /**
   * The code is only recorded and never reaches a Python interpreter.
   */
  fun execInterpreter(code: String) = executedCode.add(code)
}

open class PydevConsoleExecuteActionHandler(consoleView: PythonConsoleView, processHandler: ProcessHandler, val consoleCommunication: PythonDebugConsoleCommunication<*>) {
  open fun processLine(line: String) {
    consoleCommunication.execInterpreter(line)
  }
}

interface PyCodeExecutor {
  fun executeCode(code: String?, e: Editor?)
}

object PyConsoleUtil {
  val PYTHON_CONSOLE_DATA = Key.create<PythonConsoleData>("python.console.data")
}

object PyConsoleRootType : com.intellij.execution.console.ConsoleRootType("py", "Python Consoles") {
  fun getInstance() = this
}
