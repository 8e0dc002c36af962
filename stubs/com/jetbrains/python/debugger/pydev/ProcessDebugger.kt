// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.pydev

interface ProcessDebugger {
  enum class GROUP_TYPE {
    DEFAULT,
    SPECIAL,
    RETURN,
  }
}
