package com.intellij.jupyter.py.jupyterConsole

import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.colors.impl.DelegateColorScheme
import java.awt.Color

/**
 * Colors of the console's input editor. Everything comes from the history editor's [scheme], so the
 * input is highlighted like the executed cells above it; only the background is the scheme's console
 * background, where the scheme defines one, so the prompt reads as console input.
 */
internal class JupyterConsoleColorScheme(private val scheme: EditorColorsScheme) : DelegateColorScheme(scheme) {
  override fun getDefaultBackground(): Color {
    // Falls back to the scheme's editor background when it defines no console background. Every
    // other color is delegated unchanged.
    return scheme.getColor(ConsoleViewContentType.CONSOLE_BACKGROUND_KEY) ?: scheme.defaultBackground
  }
}
