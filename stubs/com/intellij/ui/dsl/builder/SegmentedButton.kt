// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.ui.DialogPanel
import java.awt.FlowLayout
import javax.swing.*
class SegmentedButton<T> internal constructor(val items: Collection<T>, renderer: ItemPresentation.(T) -> Unit, private val dialogPanel: DialogPanel) {
  class ItemPresentation {
    var text: String? = null
  }
  val component = JPanel(FlowLayout(FlowLayout.LEFT))
  private val listeners = mutableListOf<(T) -> Unit>()
  private val buttons = ButtonGroup().let { group ->
    items.associateWith { item ->
      JToggleButton(ItemPresentation().apply { renderer(item) }.text ?: item.toString()).also {
        it.addActionListener { listeners.forEach { l -> l(item) } }
        group.add(it)
        component.add(it)
      }
    }
  }
  var selectedItem: T?
    get() = buttons.entries.firstOrNull { it.value.isSelected }?.key
    set(value) {
      value?.let { buttons[it] }?.isSelected = true
    }
  fun bind(property: ObservableMutableProperty<T>) = apply {
    selectedItem = property.get()
    listeners.add { if (it != property.get()) property.set(it) }
    property.afterChange { if (selectedItem != it) selectedItem = it }
    dialogPanel.registerBinding({ selectedItem = property.get() }, { selectedItem?.let { property.set(it) } }, { selectedItem != property.get() })
  }
}
