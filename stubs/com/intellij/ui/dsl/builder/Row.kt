// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.*
import com.intellij.ui.components.fields.ExpandableTextField
import java.awt.FlowLayout
import java.awt.event.*
import javax.swing.*
interface Row {
  fun label(text: String): Cell<JLabel>
  fun textField(): Cell<JBTextField>
  fun passwordField(): Cell<JBPasswordField>
  fun expandableTextField(): Cell<ExpandableTextField>
  fun checkBox(text: String): Cell<JBCheckBox>
  fun comment(text: String): Cell<JLabel>
  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink>
  fun <T : JComponent> cell(component: T): Cell<T>
  fun <T> segmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit): SegmentedButton<T>
  fun visibleIf(property: ObservableProperty<Boolean>): Row
  fun topGap(topGap: TopGap): Row
  fun bottomGap(bottomGap: BottomGap): Row
}
internal class RowImpl(val dialogPanel: DialogPanel) : Row {
  val rowPanel = JPanel(FlowLayout(FlowLayout.LEFT))
  fun <T : JComponent> add(c: T): Cell<T> = CellImpl(c, this).also { rowPanel.add(c) }
  override fun label(text: String) = add(JLabel(text))
  override fun textField() = add(JBTextField())
  override fun passwordField() = add(JBPasswordField())
  override fun expandableTextField() = add(ExpandableTextField())
  override fun checkBox(text: String) = add(JBCheckBox(text))
  /**
   * Plain label here; the IDE styles comments as smaller, dimmer text.
   */
  override fun comment(text: String) = add(JLabel(text))
  override fun link(text: String, action: (ActionEvent) -> Unit) = add(ActionLink(text, ActionListener { action(it) }))
  override fun <T : JComponent> cell(component: T) = add(component)
  override fun <T> segmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit) =
    SegmentedButton(items, renderer, dialogPanel).also { rowPanel.add(it.component) }
  override fun visibleIf(property: ObservableProperty<Boolean>) = apply {
    rowPanel.isVisible = property.get()
    property.afterChange { rowPanel.isVisible = it }
  }
  /**
   * Gaps are ignored here, unlike the IDE DSL, which adds vertical space.
   */
  override fun topGap(topGap: TopGap) = this
  override fun bottomGap(bottomGap: BottomGap) = this
}
