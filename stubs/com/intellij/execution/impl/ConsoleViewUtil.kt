// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.impl

import com.intellij.openapi.util.Key

object ConsoleViewUtil {
  val EDITOR_IS_CONSOLE_HISTORY_VIEW = Key.create<Boolean>("EDITOR_IS_CONSOLE_HISTORY_VIEW")
}
