// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon
open class AnimatedIcon : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth(): Int = 16
  override fun getIconHeight(): Int = 16
  class Default : AnimatedIcon()
}
