// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.settings.provider

import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.Disposer
import javax.swing.Icon
import javax.swing.JComponent

abstract class JupyterServerConfigurable<T : JupyterServerConfig> {
  abstract var savedSettings: T

  abstract val formPanel: DialogPanel

  val disposable: Disposable = Disposer.newDisposable("JupyterServerConfigurable")

  abstract fun getDisplayName(): String

  abstract fun getIcon(): Icon

  abstract fun isPanelModified(): Boolean

  abstract fun saveSettings()

  open fun reset() {
    formPanel.reset()
  }

  fun createComponent(): JComponent = formPanel

  fun isModified(): Boolean = isPanelModified()

  fun apply() {
    formPanel.apply()
    saveSettings()
  }

  fun disposeUIResources() {
    Disposer.dispose(disposable)
  }

  protected fun DialogPanel.standardizeForm(): DialogPanel = this

  @JvmName("standardizeFormOf")
  protected fun standardizeForm(panel: DialogPanel): DialogPanel = panel
}
