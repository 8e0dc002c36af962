// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.keymap
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.Shortcut
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke
object KeymapUtil {
  /**
   * Shortcuts that are not keyboard ones fall back to toString here, while IntelliJ formats mouse
   * shortcuts as readable text.
   */
  @JvmStatic
  fun getShortcutText(shortcut: Shortcut): String =
    if (shortcut is KeyboardShortcut) listOfNotNull(shortcut.firstKeyStroke, shortcut.secondKeyStroke).joinToString(", ") { getKeystrokeText(it) }
    else shortcut.toString()
  @JvmStatic
  fun getKeystrokeText(keyStroke: KeyStroke): String {
    val modifiers = InputEvent.getModifiersExText(keyStroke.modifiers)
    val key = KeyEvent.getKeyText(keyStroke.keyCode)
    return if (modifiers.isEmpty()) key else "$modifiers+$key"
  }
}
