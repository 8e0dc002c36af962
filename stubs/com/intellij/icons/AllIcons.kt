// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.icons
import java.awt.*
import javax.swing.Icon
/**
 * Paints nothing at a fixed 16 by 16 size; AllIcons in the IDE loads real images.
 */
class NamedIcon(val name: String) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = 16
  override fun getIconHeight() = 16
  override fun toString() = name
}
object AllIcons {
  object Actions {
    val Checked: Icon = NamedIcon("Actions.Checked")
    val Execute: Icon = NamedIcon("Actions.Execute")
  }
  object Debugger {
    val Console: Icon = NamedIcon("Debugger.Console")
  }
  object General {
    val Warning: Icon = NamedIcon("General.Warning")
    val Error: Icon = NamedIcon("General.Error")
    val InspectionsOK: Icon = NamedIcon("General.InspectionsOK")
    val QuestionDialog: Icon = NamedIcon("General.QuestionDialog")
  }
  object Nodes {
    val Desktop: Icon = NamedIcon("Nodes.Desktop")
    val HomeFolder: Icon = NamedIcon("Nodes.HomeFolder")
  }
  object Webreferences {
    val Server: Icon = NamedIcon("Webreferences.Server")
  }
}
