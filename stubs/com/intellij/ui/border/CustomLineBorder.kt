// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.border
import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.awt.Insets
import javax.swing.border.Border
open class CustomLineBorder(val color: Color?, val top: Int, val left: Int, val bottom: Int, val right: Int) : Border {
  override fun paintBorder(c: Component?, g: Graphics, x: Int, y: Int, width: Int, height: Int) {
    // Null color gives foreground or gray here, not the IDE's border color.
    g.color = color ?: c?.foreground ?: Color.GRAY
    g.fillRect(x, y, width, top)
    g.fillRect(x, y, left, height)
    g.fillRect(x, y + height - bottom, width, bottom)
    g.fillRect(x + width - right, y, right, height)
  }
  override fun getBorderInsets(c: Component?): Insets = Insets(top, left, bottom, right)
  override fun isBorderOpaque(): Boolean = true
}
