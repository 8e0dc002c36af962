// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
import com.intellij.openapi.ui.DialogPanel
interface Panel {
  fun row(label: String? = null, init: Row.() -> Unit): Row
}
fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialogPanel = DialogPanel()
  PanelImpl(dialogPanel).init()
  dialogPanel.reset()
  return dialogPanel
}
internal class PanelImpl(val dialogPanel: DialogPanel) : Panel {
  override fun row(label: String?, init: Row.() -> Unit): Row {
    val row = RowImpl(dialogPanel)
    if (label != null) row.label(label)
    row.init()
    // Rows become separate flow panels here, not one aligned grid.
    dialogPanel.add(row.rowPanel)
    return row
  }
}
