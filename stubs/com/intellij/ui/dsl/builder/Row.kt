// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBPasswordField
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.fields.ExpandableTextField
import java.awt.FlowLayout
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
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
  fun visible(isVisible: Boolean): Row
  fun visibleIf(property: ObservableProperty<Boolean>): Row
  fun enabled(isEnabled: Boolean): Row
  fun topGap(topGap: TopGap): Row
  fun bottomGap(bottomGap: BottomGap): Row
}
internal class RowImpl(val dialogPanel: DialogPanel) : Row {
  val rowPanel = JPanel(FlowLayout(FlowLayout.LEFT))
  var topGap: TopGap? = null
  var bottomGap: BottomGap? = null
  fun <T : JComponent> add(component: T): Cell<T> {
    rowPanel.add(component)
    return CellImpl(component, this)
  }
  override fun label(text: String): Cell<JLabel> = add(JLabel(text))
  override fun textField(): Cell<JBTextField> = add(JBTextField())
  override fun passwordField(): Cell<JBPasswordField> = add(JBPasswordField())
  override fun expandableTextField(): Cell<ExpandableTextField> = add(ExpandableTextField())
  override fun checkBox(text: String): Cell<JBCheckBox> = add(JBCheckBox(text))
  override fun comment(text: String): Cell<JLabel> = add(JLabel(text))
  override fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = add(ActionLink(text, ActionListener { action(it) }))
  override fun <T : JComponent> cell(component: T): Cell<T> = add(component)
  override fun <T> segmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit): SegmentedButton<T> {
    val button = SegmentedButton(items, renderer, dialogPanel)
    rowPanel.add(button.component)
    return button
  }
  override fun visible(isVisible: Boolean): Row = apply { rowPanel.isVisible = isVisible }
  override fun visibleIf(property: ObservableProperty<Boolean>): Row = apply {
    rowPanel.isVisible = property.get()
    property.afterChange { rowPanel.isVisible = it }
  }
  override fun enabled(isEnabled: Boolean): Row = apply { rowPanel.components.forEach { it.isEnabled = isEnabled } }
  override fun topGap(topGap: TopGap): Row = apply { this.topGap = topGap }
  override fun bottomGap(bottomGap: BottomGap): Row = apply { this.bottomGap = bottomGap }
}
