// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console.completion

import com.intellij.openapi.util.Key

object PythonConsoleAutopopupBlockingHandler {
  @JvmField
  val REPL_KEY: Key<Any> = Key.create("python.console.repl")
}
