// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.pydev

import com.jetbrains.python.debugger.PyDebugValue

object GetVariableCommand {
  @JvmStatic
  fun composeName(value: PyDebugValue): String {
    val names = generateSequence(value) { it.parent }.map { it.name }.toList()
    return names.asReversed().joinToString("\t")
  }
}
