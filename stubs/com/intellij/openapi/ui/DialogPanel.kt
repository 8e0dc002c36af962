// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui
import java.awt.LayoutManager
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
open class DialogPanel @JvmOverloads constructor(layout: LayoutManager? = null) : JPanel(layout) {
  private class Binding(val reset: () -> Unit, val apply: () -> Unit, val isModified: () -> Boolean)
  private val bindings = mutableListOf<Binding>()
  private val validations = mutableListOf<() -> ValidationInfo?>()
  init {
    if (layout == null) this.layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }
  fun registerBinding(reset: () -> Unit, apply: () -> Unit, isModified: () -> Boolean) {
    bindings.add(Binding(reset, apply, isModified))
  }
  fun registerValidation(validation: () -> ValidationInfo?) {
    validations.add(validation)
  }
  open fun reset() {
    bindings.forEach { it.reset() }
  }
  open fun apply() {
    bindings.forEach { it.apply() }
  }
  open fun isModified(): Boolean = bindings.any { it.isModified() }
  fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }
  var preferredFocusedComponent: JComponent? = null
}
