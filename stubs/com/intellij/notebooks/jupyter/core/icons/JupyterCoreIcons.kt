// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.jupyter.core.icons

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

object JupyterCoreIcons {
  class NamedIcon(val name: String, private val color: Color) : Icon {
    override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
      g.color = color
      g.fillRect(x, y, iconWidth, iconHeight)
    }
    override fun getIconWidth(): Int = 16
    override fun getIconHeight(): Int = 16
    override fun toString(): String = name
  }

  val StatusBarJupyter: Icon = NamedIcon("StatusBarJupyter", Color.ORANGE)
  val KernelIdle: Icon = NamedIcon("KernelIdle", Color.GREEN)
  val KernelBusy: Icon = NamedIcon("KernelBusy", Color.YELLOW)
  val KernelDead: Icon = NamedIcon("KernelDead", Color.RED)
  val KernelNotStarted: Icon = NamedIcon("KernelNotStarted", Color.GRAY)
}
