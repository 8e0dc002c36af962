// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console

import com.intellij.openapi.util.Key
import com.jetbrains.python.parsing.console.PythonConsoleData

object PyConsoleUtil {
  @JvmField
  val PYTHON_CONSOLE_DATA: Key<PythonConsoleData> = Key.create("python.console.data")
}
