// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

class PyThreadInfo(
  val id: String,
  val name: String?,
  val frames: List<PyStackFrameInfo>?,
  val stopReason: Int,
  val message: String?,
)
