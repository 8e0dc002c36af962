// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager

object UIUtil {
  @JvmStatic
  fun getLabelInfoForeground(): Color = UIManager.getColor("Label.disabledForeground") ?: Color.GRAY
}
