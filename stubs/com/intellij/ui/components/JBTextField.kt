// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.components
import com.intellij.util.ui.StatusText
import javax.swing.JTextField
open class JBTextField @JvmOverloads constructor(text: String? = null, columns: Int = 0) : JTextField(text, columns) {
  /**
   * Kept but never painted, unlike the IDE's placeholder text.
   */
  val emptyText: StatusText = StatusText()
}
