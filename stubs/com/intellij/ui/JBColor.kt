// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import java.awt.Color
open class JBColor(regular: Color, val darkVariant: Color) : Color(regular.red, regular.green, regular.blue, regular.alpha) {
  constructor(regularRgb: Int, darkRgb: Int) : this(Color(regularRgb), Color(darkRgb))
  companion object {
    @JvmStatic
    fun border(): Color = JBColor(Color(0xD1D1D1), Color(0x323232))
    @JvmStatic
    fun isBright(): Boolean = true
    @JvmField
    val GRAY: JBColor = JBColor(Color.GRAY, Color.GRAY)
  }
}
