// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console

import com.intellij.execution.console.ConsoleRootType

class PyConsoleRootType private constructor() : ConsoleRootType("py", "Python Consoles") {
  companion object {
    private val INSTANCE = PyConsoleRootType()

    @JvmStatic
    fun getInstance(): PyConsoleRootType = INSTANCE
  }
}
