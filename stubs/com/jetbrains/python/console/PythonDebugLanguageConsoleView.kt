// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import java.util.concurrent.CopyOnWriteArrayList

class PythonDebugLanguageConsoleView(val project: Project, val sdk: Sdk?) : ConsoleView {
  val pydevConsoleView: PythonConsoleView = PythonConsoleView(project)
  val printedText: MutableList<String> = CopyOnWriteArrayList()

  override fun print(text: String, contentType: ConsoleViewContentType) {
    printedText.add(text)
  }

  override fun dispose() {
  }
}
