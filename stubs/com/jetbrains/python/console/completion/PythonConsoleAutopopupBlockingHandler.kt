// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console.completion

import com.intellij.openapi.util.Key

object PythonConsoleAutopopupBlockingHandler {
  val REPL_KEY = Key.create<Any>("python.console.repl")
}
