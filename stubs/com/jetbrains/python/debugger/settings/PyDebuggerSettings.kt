// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.settings

import com.intellij.openapi.components.service
import com.jetbrains.python.debugger.ValuesPolicy

class PyDebuggerSettings {
  var isSimplifiedView = false
  var valuesPolicy = ValuesPolicy.ASYNC

  companion object {
    fun getInstance(): PyDebuggerSettings = service()
  }
}
