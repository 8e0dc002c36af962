// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.configuration

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.ui.DialogPanel

interface PyIntegratedToolsTestPanelCustomizer {
  fun createPanel(): DialogPanel

  companion object {
    val EP_NAME: ExtensionPointName<PyIntegratedToolsTestPanelCustomizer> =
      ExtensionPointName("Pythonid.pyIntegratedToolsTestPanelCustomizer")
  }
}
