// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.colors.ColorKey

interface ExecutionConsole : Disposable

interface ConsoleView : ExecutionConsole {
  fun print(text: String, contentType: ConsoleViewContentType)
}

class ConsoleViewContentType(private val name: String) {
  override fun toString() = name

  companion object {
    val CONSOLE_BACKGROUND_KEY: ColorKey = ColorKey.createColorKey("CONSOLE_BACKGROUND_KEY")
    val SYSTEM_OUTPUT = ConsoleViewContentType("SYSTEM_OUTPUT")
  }
}

/**
 * Empty here; the IDE class carries a console, process handler and display name.
 */
class RunContentDescriptor
