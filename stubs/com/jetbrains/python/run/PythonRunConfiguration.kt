// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.run

import com.intellij.openapi.module.Module

class PythonRunConfiguration(val module: Module?, var scriptName: String) {
  var workingDirectory: String? = null
  var isShowCommandLineAfterwards: Boolean = false
}
