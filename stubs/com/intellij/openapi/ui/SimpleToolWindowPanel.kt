// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel
/**
 * The borderless flag is ignored here, while IntelliJ uses it for the panel's borders.
 */
open class SimpleToolWindowPanel(val isVertical: Boolean, borderless: Boolean) : JPanel(BorderLayout()) {
  var content: JComponent? = null
    set(value) {
      field?.let { remove(it) }
      field = value
      value?.let { add(it, BorderLayout.CENTER) }
      revalidate()
    }
  var toolbar: JComponent? = null
    set(value) {
      field?.let { remove(it) }
      field = value
      value?.let { add(it, if (isVertical) BorderLayout.NORTH else BorderLayout.WEST) }
      revalidate()
    }
}
