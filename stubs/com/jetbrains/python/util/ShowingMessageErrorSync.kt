// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.util

object ShowingMessageErrorSync {
  val shownErrors: MutableList<com.jetbrains.python.errorProcessing.PyError> = java.util.concurrent.CopyOnWriteArrayList()
}
