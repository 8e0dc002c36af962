package com.intellij.jupyter.py.testing

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service

/**
 * Application-wide notebook settings of the Python integrated tools page.
 */
@Service(Service.Level.APP)
@com.intellij.openapi.components.State(name = "JupyterIntegratedToolsSettings", storages = [Storage(value = "jupyterIntegratedTools.xml")])
class JupyterIntegratedToolsSettingsService : SimplePersistentStateComponent<JupyterIntegratedToolsSettingsService.State>(State()) {

  /**
   * BaseState tracks its properties, so a value equal to the default false is not written to
   * jupyterIntegratedTools.xml.
   */
  class State : BaseState() {
    /**
     * Off until the user turns it on: tests are then also looked for in notebook cells.
     */
    var detectTestsInJupyterNotebook by property(false)
  }

  companion object {
    /**
     * Returns the single application-level instance.
     */
    fun getInstance(): JupyterIntegratedToolsSettingsService = service<JupyterIntegratedToolsSettingsService>()
  }
}
