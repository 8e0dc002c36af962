// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.icons
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon
class NamedIcon(val name: String) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth(): Int = 16
  override fun getIconHeight(): Int = 16
  override fun toString(): String = name
}
object AllIcons {
  object Actions {
    @JvmField val Checked: Icon = NamedIcon("Actions.Checked")
    @JvmField val Execute: Icon = NamedIcon("Actions.Execute")
  }
  object Debugger {
    @JvmField val Console: Icon = NamedIcon("Debugger.Console")
  }
  object General {
    @JvmField val Warning: Icon = NamedIcon("General.Warning")
    @JvmField val Error: Icon = NamedIcon("General.Error")
    @JvmField val InspectionsOK: Icon = NamedIcon("General.InspectionsOK")
    @JvmField val QuestionDialog: Icon = NamedIcon("General.QuestionDialog")
    @JvmField val InformationDialog: Icon = NamedIcon("General.InformationDialog")
    @JvmField val WarningDialog: Icon = NamedIcon("General.WarningDialog")
    @JvmField val ErrorDialog: Icon = NamedIcon("General.ErrorDialog")
  }
  object Nodes {
    @JvmField val Desktop: Icon = NamedIcon("Nodes.Desktop")
    @JvmField val HomeFolder: Icon = NamedIcon("Nodes.HomeFolder")
  }
  object Webreferences {
    @JvmField val Server: Icon = NamedIcon("Webreferences.Server")
  }
}
