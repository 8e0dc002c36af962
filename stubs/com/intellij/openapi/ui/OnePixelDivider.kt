// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui
import com.intellij.ui.JBColor
import java.awt.Color
import javax.swing.JPanel
class OnePixelDivider(val isVertical: Boolean) : JPanel() {
  companion object {
    @JvmField
    val BACKGROUND: Color = JBColor(Color(0xD1D1D1), Color(0x323232))
  }
}
