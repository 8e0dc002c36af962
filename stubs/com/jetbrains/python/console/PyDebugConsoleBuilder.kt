// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console

import com.intellij.execution.ui.ConsoleView
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk

class PyDebugConsoleBuilder(private val project: Project, private val sdk: Sdk?) {
  val console: ConsoleView
    get() = PythonDebugLanguageConsoleView(project, sdk)
}
