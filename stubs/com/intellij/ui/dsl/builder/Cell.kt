// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.validation.DialogValidation
import javax.swing.AbstractButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
interface Cell<out T : JComponent> {
  val component: T
  val dialogPanel: DialogPanel
  fun widthGroup(group: String): Cell<T>
  fun align(align: Align): Cell<T>
  fun gap(rightGap: RightGap): Cell<T>
  fun comment(comment: String?): Cell<T>
  fun enabled(isEnabled: Boolean): Cell<T>
  fun visible(isVisible: Boolean): Cell<T>
  fun applyToComponent(task: @UnsafeVariance T.() -> Unit): Cell<T>
  fun onChanged(listener: (component: @UnsafeVariance T) -> Unit): Cell<T>
  fun validationOnInput(callback: ValidationInfoBuilder.(@UnsafeVariance T) -> ValidationInfo?): Cell<T>
  fun validationOnApply(callback: ValidationInfoBuilder.(@UnsafeVariance T) -> ValidationInfo?): Cell<T>
}
class ValidationInfoBuilder(val component: JComponent) {
  fun error(message: String): ValidationInfo = ValidationInfo(message, component)
  fun warning(message: String): ValidationInfo = ValidationInfo(message, component).asWarning()
}
internal class CellImpl<T : JComponent>(override val component: T, private val row: RowImpl) : Cell<T> {
  override val dialogPanel: DialogPanel get() = row.dialogPanel
  var widthGroup: String? = null
  var align: Align? = null
  var rightGap: RightGap? = null
  var commentLabel: JLabel? = null
  override fun widthGroup(group: String): Cell<T> = apply { widthGroup = group }
  override fun align(align: Align): Cell<T> = apply { this.align = align }
  override fun gap(rightGap: RightGap): Cell<T> = apply { this.rightGap = rightGap }
  override fun comment(comment: String?): Cell<T> = apply {
    commentLabel?.let { row.rowPanel.remove(it) }
    commentLabel = comment?.let { JLabel(it) }?.also { row.rowPanel.add(it) }
  }
  override fun enabled(isEnabled: Boolean): Cell<T> = apply { component.isEnabled = isEnabled }
  override fun visible(isVisible: Boolean): Cell<T> = apply { component.isVisible = isVisible }
  override fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }
  override fun onChanged(listener: (component: T) -> Unit): Cell<T> = apply {
    when (val c = component) {
      is JTextComponent -> c.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = listener(component)
        override fun removeUpdate(e: DocumentEvent) = listener(component)
        override fun changedUpdate(e: DocumentEvent) = listener(component)
      })
      is AbstractButton -> c.addItemListener { listener(component) }
    }
  }
  override fun validationOnInput(callback: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = apply {
    dialogPanel.registerValidation { ValidationInfoBuilder(component).callback(component)?.let { if (it.component == null) it.forComponent(component) else it } }
  }
  override fun validationOnApply(callback: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = validationOnInput(callback)
}
fun <T : JTextComponent> Cell<T>.trimmedTextValidation(vararg validations: DialogValidation.WithParameter<() -> String>): Cell<T> = apply {
  for (validation in validations) {
    val dialogValidation = validation.curry { component.text.trim() }
    dialogPanel.registerValidation { dialogValidation.validate()?.let { if (it.component == null) it.forComponent(component) else it } }
  }
}
fun <T : JTextComponent> Cell<T>.textValidation(vararg validations: DialogValidation.WithParameter<() -> String>): Cell<T> = apply {
  for (validation in validations) {
    val dialogValidation = validation.curry { component.text }
    dialogPanel.registerValidation { dialogValidation.validate()?.let { if (it.component == null) it.forComponent(component) else it } }
  }
}
