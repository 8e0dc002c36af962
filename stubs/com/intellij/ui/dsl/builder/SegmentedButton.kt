// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.ui.DialogPanel
import java.awt.FlowLayout
import javax.swing.ButtonGroup
import javax.swing.Icon
import javax.swing.JPanel
import javax.swing.JToggleButton
class SegmentedButton<T> internal constructor(
  val items: Collection<T>,
  renderer: ItemPresentation.(T) -> Unit,
  private val dialogPanel: DialogPanel,
) {
  class ItemPresentation {
    var text: String? = null
    var toolTipText: String? = null
    var icon: Icon? = null
    var enabled: Boolean = true
  }
  val component = JPanel(FlowLayout(FlowLayout.LEFT))
  private val buttons: Map<T, JToggleButton>
  private val listeners = mutableListOf<(T?) -> Unit>()
  init {
    val group = ButtonGroup()
    buttons = items.associateWith { item ->
      val presentation = ItemPresentation().apply { renderer(item) }
      JToggleButton(presentation.text ?: item.toString(), presentation.icon).also {
        it.toolTipText = presentation.toolTipText
        it.isEnabled = presentation.enabled
        it.addActionListener { _ -> listeners.forEach { l -> l(item) } }
        group.add(it)
        component.add(it)
      }
    }
  }
  var selectedItem: T?
    get() = buttons.entries.firstOrNull { it.value.isSelected }?.key
    set(value) {
      val button = value?.let { buttons[it] } ?: return
      if (!button.isSelected) button.isSelected = true
    }
  fun whenItemSelected(listener: (T?) -> Unit): SegmentedButton<T> = apply { listeners.add(listener) }
  fun bind(property: ObservableMutableProperty<T>): SegmentedButton<T> = apply {
    selectedItem = property.get()
    listeners.add { item -> if (item != null && item != property.get()) property.set(item) }
    property.afterChange { if (selectedItem != it) selectedItem = it }
    dialogPanel.registerBinding({ selectedItem = property.get() }, { selectedItem?.let { property.set(it) } }, { selectedItem != property.get() })
  }
}
