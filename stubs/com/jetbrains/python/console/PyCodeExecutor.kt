// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console

import com.intellij.openapi.editor.Editor

interface PyCodeExecutor {
  fun executeCode(code: String?, e: Editor?)
}
