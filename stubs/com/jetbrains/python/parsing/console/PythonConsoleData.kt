// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.parsing.console

class PythonConsoleData {
  var isIPythonEnabled = false
}
