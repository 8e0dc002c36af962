// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

enum class ValuesPolicy {
  SYNC,
  ASYNC,
  ON_DEMAND,
}
