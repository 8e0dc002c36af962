// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.settings.provider

import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Disposer
import javax.swing.Icon

abstract class JupyterServerConfigurable<T : JupyterServerConfig> {
  abstract var savedSettings: T
  abstract val formPanel: DialogPanel
  val disposable = Disposer.newDisposable("JupyterServerConfigurable")
  abstract fun getDisplayName(): String
  abstract fun getIcon(): Icon
  abstract fun isPanelModified(): Boolean
  abstract fun saveSettings()
  open fun reset() = formPanel.reset()
  fun isModified() = isPanelModified()
  fun apply() = formPanel.apply().also { saveSettings() }
  fun disposeUIResources() = Disposer.dispose(disposable)
  protected fun DialogPanel.standardizeForm() = this
  @JvmName("standardizeFormOf") protected fun standardizeForm(panel: DialogPanel) = panel
}
