// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class PyDebuggerOptionsProvider(private val project: Project) {
  var isRunDebuggerInServerMode: Boolean = false

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PyDebuggerOptionsProvider = project.service()
  }
}
