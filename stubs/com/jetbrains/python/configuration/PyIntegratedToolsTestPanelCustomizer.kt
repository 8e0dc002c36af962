// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.configuration

interface PyIntegratedToolsTestPanelCustomizer {
  fun createPanel(): com.intellij.openapi.ui.DialogPanel
}
