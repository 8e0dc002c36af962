// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem

import javax.swing.KeyStroke

abstract class Shortcut

class KeyboardShortcut(val firstKeyStroke: KeyStroke, val secondKeyStroke: KeyStroke?) : Shortcut()

interface ShortcutSet {
  val shortcuts: Array<Shortcut>
}

class CustomShortcutSet(vararg shortcuts: Shortcut) : ShortcutSet {
  override val shortcuts: Array<Shortcut> = arrayOf(*shortcuts)

  companion object {
    @JvmField
    val EMPTY = CustomShortcutSet()
  }
}
