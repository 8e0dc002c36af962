// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem

class Separator(val text: String? = null) : AnAction() {
  /**
   * Does nothing here; the platform's separator throws UnsupportedOperationException.
   */
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    private val instance = Separator()

    @JvmStatic
    fun create(): Separator = instance

    @JvmStatic
    fun create(text: String?): Separator = if (text.isNullOrEmpty()) instance else Separator(text)
  }
}
