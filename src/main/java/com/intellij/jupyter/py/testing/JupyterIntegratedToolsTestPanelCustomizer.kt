/*
 * Adds one checkbox to the Python integrated-tools test settings panel, bound to the
 * detectTestsInJupyterNotebook flag of the Jupyter integrated-tools settings state.
 */
package com.intellij.jupyter.py.testing

import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.python.configuration.PyIntegratedToolsTestPanelCustomizer

class JupyterIntegratedToolsTestPanelCustomizer : PyIntegratedToolsTestPanelCustomizer {

  /**
   * Fetched once per customizer instance; the checkbox binding reads from and writes to this same
   * state object.
   */
  private val settingsState = JupyterIntegratedToolsSettingsService.getInstance().state

  @RequiresEdt
  override fun createPanel(): DialogPanel {
    // bindSelected loads the checkbox from the property on reset and stores it back on apply.
    return panel {
      row {
        checkBox(JupyterPyBundle.message("form.integrated.tools.detect.tests.in.jupyter.notebook"))
          .bindSelected(settingsState::detectTestsInJupyterNotebook)
      }
    }
  }
}
