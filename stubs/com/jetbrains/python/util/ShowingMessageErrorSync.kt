// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.util

import com.jetbrains.python.errorProcessing.PyError
import java.util.concurrent.CopyOnWriteArrayList

object ShowingMessageErrorSync {
  val shownErrors: MutableList<PyError> = CopyOnWriteArrayList()
}
