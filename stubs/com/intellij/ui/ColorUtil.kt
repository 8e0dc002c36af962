// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import java.awt.Color
object ColorUtil {
  @JvmStatic
  fun toHex(color: Color): String = String.format("%02x%02x%02x", color.red, color.green, color.blue)
}
