// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui
import javax.swing.JComponent
class ValidationInfo @JvmOverloads constructor(@JvmField val message: String, @JvmField val component: JComponent? = null) {
  @JvmField
  var warning: Boolean = false
  fun asWarning(): ValidationInfo = apply { warning = true }
  fun forComponent(component: JComponent?): ValidationInfo = ValidationInfo(message, component).also { it.warning = warning }
  override fun toString(): String = message
}
