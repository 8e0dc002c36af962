// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution

import java.text.MessageFormat

object ExecutionBundle {
  /**
   * Holds a single text, unlike the IDE bundle with its many keys.
   */
  private val texts = mapOf("environment.variables.fragment.hint" to "Separate variables with semicolon: VAR=value; VAR1=value1")

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = (texts[key] ?: key).let { if (params.isEmpty()) it else MessageFormat.format(it, *params) }
}
