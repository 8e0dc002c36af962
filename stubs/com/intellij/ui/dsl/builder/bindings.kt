// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import javax.swing.AbstractButton
import javax.swing.event.*
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0
fun <T : JTextComponent> Cell<T>.bindText(property: ObservableMutableProperty<String>) = apply {
  val c = component
  var updating = false
  fun guarded(f: () -> Unit) {
    if (updating) return
    updating = true
    try { f() } finally { updating = false }
  }
  if (c.text != property.get()) c.text = property.get()
  c.document.addDocumentListener(object : DocumentListener {
    fun changed() = guarded { if (property.get() != c.text) property.set(c.text) }
    override fun insertUpdate(e: DocumentEvent) = changed()
    override fun removeUpdate(e: DocumentEvent) = changed()
    override fun changedUpdate(e: DocumentEvent) = changed()
  })
  property.afterChange { guarded { if (c.text != it) c.text = it } }
  dialogPanel.registerBinding({ if (c.text != property.get()) c.text = property.get() }, { property.set(c.text) }, { c.text != property.get() })
}
fun <T : JTextComponent> Cell<T>.bindText(prop: KMutableProperty0<String>) = bindText(prop::get, prop::set)
fun <T : JTextComponent> Cell<T>.bindText(getter: () -> String, setter: (String) -> Unit) = apply {
  component.text = getter()
  dialogPanel.registerBinding({ component.text = getter() }, { setter(component.text) }, { component.text != getter() })
}
fun <T : AbstractButton> Cell<T>.bindSelected(property: ObservableMutableProperty<Boolean>) = apply {
  val c = component
  c.isSelected = property.get()
  c.addItemListener { if (property.get() != c.isSelected) property.set(c.isSelected) }
  property.afterChange { if (c.isSelected != it) c.isSelected = it }
  dialogPanel.registerBinding({ c.isSelected = property.get() }, { property.set(c.isSelected) }, { c.isSelected != property.get() })
}
fun <T : AbstractButton> Cell<T>.bindSelected(prop: KMutableProperty0<Boolean>) = bindSelected(prop::get, prop::set)
fun <T : AbstractButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit) = apply {
  component.isSelected = getter()
  dialogPanel.registerBinding({ component.isSelected = getter() }, { setter(component.isSelected) }, { component.isSelected != getter() })
}
