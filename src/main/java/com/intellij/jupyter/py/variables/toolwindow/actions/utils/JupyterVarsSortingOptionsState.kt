/*
 * Keeps per-project sorting preferences for the Jupyter variables view in the workspace file. The
 * two public properties read and write straight through to the State bean, which the platform
 * serializes. Callers get the shared instance through getInstance.
 */
package com.intellij.jupyter.py.variables.toolwindow.actions.utils

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
@com.intellij.openapi.components.State(name = "JupyterVarsSortingOptionsState", storages = [Storage(value = StoragePathMacros.WORKSPACE_FILE)])
class JupyterVarsSortingOptionsState : SimplePersistentStateComponent<JupyterVarsSortingOptionsState.State>(State()) {
  var sortBy: SortBy
    get() = state.sortBy
    set(value) {
      state.sortBy = value
    }

  var areDataframesOnTop: Boolean
    get() = state.areDataframesOnTop
    set(value) {
      state.areDataframesOnTop = value
    }

  class State : BaseState() {
    /**
     * Defaults apply until the user changes them: sort by variable name, with dataframes listed on
     * top.
     */
    var sortBy by enum(SortBy.VARIABLE_NAME)
    var areDataframesOnTop by property(true)
  }

  enum class SortBy {
    VARIABLE_NAME, VARIABLE_TYPE
  }

  companion object {
    fun getInstance(project: Project): JupyterVarsSortingOptionsState {
      return project.service<JupyterVarsSortingOptionsState>()
    }
  }
}
