// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.components
import java.awt.event.ActionListener
import javax.swing.JButton
open class ActionLink @JvmOverloads constructor(text: String? = null, listener: ActionListener? = null) : JButton(text) {
  init {
    listener?.let { addActionListener(it) }
  }
}
