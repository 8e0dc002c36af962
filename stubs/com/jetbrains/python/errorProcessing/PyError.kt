// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.errorProcessing

import com.jetbrains.python.util.ShowingMessageErrorSync

sealed class PyError(val message: String) {
  class Message(message: String) : PyError(message)
  override fun toString() = message
}

fun ShowingMessageErrorSync.emit(error: PyError) = shownErrors.add(error)
