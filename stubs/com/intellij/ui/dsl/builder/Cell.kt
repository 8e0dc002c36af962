// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.ui.*
import com.intellij.openapi.ui.validation.DialogValidation
import javax.swing.*
import javax.swing.event.*
import javax.swing.text.JTextComponent
interface Cell<out T : JComponent> {
  val component: T
  val dialogPanel: DialogPanel
  fun widthGroup(group: String): Cell<T>
  fun align(align: Align): Cell<T>
  fun gap(rightGap: RightGap): Cell<T>
  fun comment(comment: String?): Cell<T>
  fun applyToComponent(task: @UnsafeVariance T.() -> Unit): Cell<T>
  fun onChanged(listener: (component: @UnsafeVariance T) -> Unit): Cell<T>
  fun validationOnInput(callback: ValidationInfoBuilder.(@UnsafeVariance T) -> ValidationInfo?): Cell<T>
}
class ValidationInfoBuilder(val component: JComponent) {
  fun error(message: String) = ValidationInfo(message, component)
  fun warning(message: String) = ValidationInfo(message, component).asWarning()
}
internal fun ValidationInfo.on(c: JComponent) = if (component == null) forComponent(c) else this
internal class CellImpl<T : JComponent>(override val component: T, private val row: RowImpl) : Cell<T> {
  override val dialogPanel get() = row.dialogPanel
  private var commentLabel: JLabel? = null
  /**
   * widthGroup, align and gap are no-ops here; in the UI DSL they set shared width, alignment and
   * right gap.
   */
  override fun widthGroup(group: String) = this
  override fun align(align: Align) = this
  override fun gap(rightGap: RightGap) = this
  /**
   * Adds the text as a plain label at the end of the row panel; the DSL places the comment under
   * the cell.
   */
  override fun comment(comment: String?) = apply {
    commentLabel?.let { row.rowPanel.remove(it) }
    commentLabel = comment?.let { JLabel(it) }?.also { row.rowPanel.add(it) }
  }
  override fun applyToComponent(task: T.() -> Unit) = apply { component.task() }
  override fun onChanged(listener: (component: T) -> Unit) = apply {
    when (val c = component) {
      is JTextComponent -> c.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = listener(c)
        override fun removeUpdate(e: DocumentEvent) = listener(c)
        override fun changedUpdate(e: DocumentEvent) = listener(c)
      })
      is AbstractButton -> c.addItemListener { listener(c) }
    }
  }
  override fun validationOnInput(callback: ValidationInfoBuilder.(T) -> ValidationInfo?) = apply {
    dialogPanel.registerValidation { ValidationInfoBuilder(component).callback(component)?.on(component) }
  }
}
fun <T : JTextComponent> Cell<T>.trimmedTextValidation(vararg validations: DialogValidation.WithParameter<() -> String>) = apply {
  for (v in validations) {
    val d = v.curry { component.text.trim() }
    dialogPanel.registerValidation { d.validate()?.on(component) }
  }
}
