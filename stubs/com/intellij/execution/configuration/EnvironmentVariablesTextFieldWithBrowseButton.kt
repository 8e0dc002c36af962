// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.configuration

import javax.swing.JPanel
import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener

/**
 * An empty panel here, unlike the IDE component, which shows a text field and a browse button.
 */
class EnvironmentVariablesTextFieldWithBrowseButton : JPanel() {
  private val listeners = mutableListOf<ChangeListener>()

  var envs: Map<String, String> = emptyMap()
    set(value) {
      field = value.toMap()
      listeners.toList().forEach { it.stateChanged(ChangeEvent(this)) }
    }

  fun addChangeListener(changeListener: ChangeListener) {
    listeners += changeListener
  }
}
