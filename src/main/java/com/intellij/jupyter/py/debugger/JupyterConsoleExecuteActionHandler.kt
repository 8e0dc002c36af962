package com.intellij.jupyter.py.debugger

import com.intellij.execution.process.ProcessHandler
import com.intellij.xdebugger.XDebugProcess
import com.jetbrains.python.console.PydevConsoleExecuteActionHandler
import com.jetbrains.python.console.PythonDebugConsoleCommunication
import com.jetbrains.python.console.PythonDebugLanguageConsoleView

/**
 * Runs what is typed in the debug console of a notebook debug session through the session's console
 * communication, and numbers the prompt like the notebook's cells: `In [n]:` with the kernel's
 * execution count.
 */
class JupyterConsoleExecuteActionHandler(
  private val console: PythonDebugLanguageConsoleView,
  processHandler: ProcessHandler,
  consoleCommunication: PythonDebugConsoleCommunication<*>,
  private val debugProcess: XDebugProcess,
) : PydevConsoleExecuteActionHandler(console.pydevConsoleView, processHandler, consoleCommunication) {

  /**
   * The base handler takes the line first, and only then is the prompt renumbered, so the next
   * input shows the count read after this line was handed on.
   */
  override fun processLine(line: String) {
    super.processLine(line)
    updatePrompt()
  }

  /**
   * Only a notebook debug process knows the kernel's count; a count that cannot be read leaves the
   * prompt as it is.
   */
  private fun updatePrompt() {
    val jupyterDebugProcess = debugProcess as? JupyterDebugProcess ?: return
    val promptCount = jupyterDebugProcess.getConsolePromptCount() ?: return
    // A count of 7 gives `In [7]: `; the trailing space keeps the typed code apart from the
    // prompt.
    console.pydevConsoleView.prompt = "In [$promptCount]: "
  }
}
