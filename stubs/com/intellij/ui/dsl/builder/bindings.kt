// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import javax.swing.AbstractButton
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0
fun <T : JTextComponent> Cell<T>.bindText(property: ObservableMutableProperty<String>): Cell<T> = apply {
  val c = component
  var updating = false
  if (c.text != property.get()) c.text = property.get()
  c.document.addDocumentListener(object : DocumentListener {
    private fun changed() {
      if (updating) return
      updating = true
      try {
        if (property.get() != c.text) property.set(c.text)
      }
      finally {
        updating = false
      }
    }
    override fun insertUpdate(e: DocumentEvent) = changed()
    override fun removeUpdate(e: DocumentEvent) = changed()
    override fun changedUpdate(e: DocumentEvent) = changed()
  })
  property.afterChange {
    if (!updating && c.text != it) {
      updating = true
      try {
        c.text = it
      }
      finally {
        updating = false
      }
    }
  }
  dialogPanel.registerBinding({ if (c.text != property.get()) c.text = property.get() }, { property.set(c.text) }, { c.text != property.get() })
}
fun <T : JTextComponent> Cell<T>.bindText(prop: KMutableProperty0<String>): Cell<T> = bindText(prop::get, prop::set)
fun <T : JTextComponent> Cell<T>.bindText(getter: () -> String, setter: (String) -> Unit): Cell<T> = apply {
  val c = component
  c.text = getter()
  dialogPanel.registerBinding({ c.text = getter() }, { setter(c.text) }, { c.text != getter() })
}
fun <T : AbstractButton> Cell<T>.bindSelected(property: ObservableMutableProperty<Boolean>): Cell<T> = apply {
  val c = component
  c.isSelected = property.get()
  c.addItemListener { if (property.get() != c.isSelected) property.set(c.isSelected) }
  property.afterChange { if (c.isSelected != it) c.isSelected = it }
  dialogPanel.registerBinding({ c.isSelected = property.get() }, { property.set(c.isSelected) }, { c.isSelected != property.get() })
}
fun <T : AbstractButton> Cell<T>.bindSelected(prop: KMutableProperty0<Boolean>): Cell<T> = bindSelected(prop::get, prop::set)
fun <T : AbstractButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> = apply {
  val c = component
  c.isSelected = getter()
  dialogPanel.registerBinding({ c.isSelected = getter() }, { setter(c.isSelected) }, { c.isSelected != getter() })
}
