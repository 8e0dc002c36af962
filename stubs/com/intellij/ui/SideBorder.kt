// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.awt.Insets
import javax.swing.border.Border
open class SideBorder @JvmOverloads constructor(val lineColor: Color, val sides: Int, val thickness: Int = 1) : Border {
  override fun paintBorder(c: Component?, g: Graphics, x: Int, y: Int, width: Int, height: Int) {
    g.color = lineColor
    if (sides and LEFT != 0) g.fillRect(x, y, thickness, height)
    if (sides and TOP != 0) g.fillRect(x, y, width, thickness)
    if (sides and RIGHT != 0) g.fillRect(x + width - thickness, y, thickness, height)
    if (sides and BOTTOM != 0) g.fillRect(x, y + height - thickness, width, thickness)
  }
  override fun getBorderInsets(c: Component?): Insets = Insets(
    if (sides and TOP != 0) thickness else 0,
    if (sides and LEFT != 0) thickness else 0,
    if (sides and BOTTOM != 0) thickness else 0,
    if (sides and RIGHT != 0) thickness else 0,
  )
  override fun isBorderOpaque(): Boolean = true
  companion object {
    const val NONE: Int = 0
    const val LEFT: Int = 1
    const val TOP: Int = 2
    const val RIGHT: Int = 4
    const val BOTTOM: Int = 8
    const val ALL: Int = LEFT or TOP or RIGHT or BOTTOM
  }
}
