// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import java.awt.*
import java.awt.event.*
import javax.swing.*
import javax.swing.border.Border
/**
 * darkVariant is ignored here; the IDE's JBColor switches to it under a dark theme.
 */
open class JBColor(regular: Color, darkVariant: Color) : Color(regular.rgb, true) {
  companion object {
    @JvmStatic fun border(): Color = JBColor(Color(0xD1D1D1), Color(0x323232))
  }
}
object ColorUtil {
  fun toHex(color: Color) = "%02x%02x%02x".format(color.red, color.green, color.blue)
}
open class AnimatedIcon : Icon {
  /**
   * Paints nothing here, unlike the IDE's icon, which cycles through animation frames.
   */
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = 16
  override fun getIconHeight() = 16
  class Default : AnimatedIcon()
}
abstract class ClickListener {
  abstract fun onClick(event: MouseEvent, clickCount: Int): Boolean
  fun installOn(c: Component) = c.addMouseListener(object : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) {
      if (onClick(e, e.clickCount)) e.consume()
    }
  })
}
object ListenerUtil {
  fun addClickListener(component: Component, listener: ClickListener) {
    listener.installOn(component)
    if (component is Container) component.components.forEach { addClickListener(it, listener) }
  }
}
object IdeBorderFactory {
  fun createBorder(borders: Int = SideBorder.ALL): Border = SideBorder(JBColor.border(), borders)
}
open class SideBorder(val lineColor: Color, val sides: Int) : Border {
  private fun has(side: Int) = if (sides and side != 0) 1 else 0
  override fun paintBorder(c: Component?, g: Graphics, x: Int, y: Int, width: Int, height: Int) {
    g.color = lineColor
    g.fillRect(x, y, has(LEFT), height)
    g.fillRect(x, y, width, has(TOP))
    g.fillRect(x + width - has(RIGHT), y, has(RIGHT), height)
    g.fillRect(x, y + height - has(BOTTOM), width, has(BOTTOM))
  }
  override fun getBorderInsets(c: Component?) = Insets(has(TOP), has(LEFT), has(BOTTOM), has(RIGHT))
  override fun isBorderOpaque() = true
  companion object {
    const val LEFT = 1
    const val TOP = 2
    const val RIGHT = 4
    const val BOTTOM = 8
    const val ALL = 15
  }
}
/**
 * Two equal grid halves here, with no draggable divider and the proportion and key ignored, unlike
 * the IDE's resizable splitter.
 */
open class OnePixelSplitter(proportionKey: String?, proportion: Float) : JPanel(GridLayout(1, 2)) {
  private var dividerControls = false
  private var honorMinimumSize = false
  fun setShowDividerControls(value: Boolean) { dividerControls = value }
  fun setHonorComponentsMinimumSize(value: Boolean) { honorMinimumSize = value }
  var firstComponent: JComponent? = null
    set(value) {
      field = value
      relayout()
    }
  var secondComponent: JComponent? = null
    set(value) {
      field = value
      relayout()
    }
  private fun relayout() {
    removeAll()
    listOfNotNull(firstComponent, secondComponent).forEach { add(it) }
    revalidate()
  }
}
