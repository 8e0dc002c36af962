// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import javax.swing.border.Border
object IdeBorderFactory {
  @JvmStatic
  @JvmOverloads
  fun createBorder(borders: Int = SideBorder.ALL): Border = SideBorder(JBColor.border(), borders)
}
