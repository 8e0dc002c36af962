// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui
import javax.swing.BoxLayout
import javax.swing.JPanel
open class DialogPanel : JPanel() {
  private class Binding(val reset: () -> Unit, val apply: () -> Unit, val isModified: () -> Boolean)
  private val bindings = mutableListOf<Binding>()
  private val validations = mutableListOf<() -> ValidationInfo?>()
  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }
  /**
   * This hook exists only here, while IntelliJ panels get their bindings from the Kotlin UI DSL
   * that builds them.
   */
  fun registerBinding(reset: () -> Unit, apply: () -> Unit, isModified: () -> Boolean) { bindings.add(Binding(reset, apply, isModified)) }
  fun registerValidation(validation: () -> ValidationInfo?) { validations.add(validation) }
  open fun reset() = bindings.forEach { it.reset() }
  open fun apply() = bindings.forEach { it.apply() }
  open fun isModified(): Boolean = bindings.any { it.isModified() }
  fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }
}
