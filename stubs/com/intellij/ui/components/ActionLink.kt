// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.components

import java.awt.event.ActionListener
import javax.swing.JButton

/** A link-looking button; clicking it ([doClick]) runs its listener. */
open class ActionLink @JvmOverloads constructor(text: String? = null, listener: ActionListener? = null) : JButton(text) {
  init {
    listener?.let { addActionListener(it) }
  }
}
