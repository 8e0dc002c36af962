/*
 * Toggle for putting dataframes first in the variables view, backed by a project-wide flag in the
 * sorting options state.
 */
package com.intellij.jupyter.py.variables.toolwindow.actions

import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.JupyterVarsSortingOptionsState
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.PythonJupyterVarsDataKeys
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareToggleAction

internal class TabularDataOnTopToggleAction : DumbAwareToggleAction() {

  override fun getActionUpdateThread(): ActionUpdateThread {
    // The update runs off the UI thread; isSelected only reads the flag.
    return ActionUpdateThread.BGT
  }

  override fun isSelected(e: AnActionEvent): Boolean {
    val project = e.project ?: return false
    return JupyterVarsSortingOptionsState.getInstance(project).areDataframesOnTop
  }

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    val project = e.project ?: return
    // Unlike the sort-key actions, both on and off are applied, since this is a plain flag.
    val sortingOptionsState = JupyterVarsSortingOptionsState.getInstance(project).apply { areDataframesOnTop = state }
    // Perform stateManager action with new sorting options
    val backedNotebookVirtualFile = e.getData(PythonJupyterVarsDataKeys.NOTEBOOK_FILE) ?: return
    // The flag is saved before the notebook lookup, so it persists even with no notebook in
    // context. The re-sort reuses onVariableViewSortByAction and passes the whole options state.
    PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(backedNotebookVirtualFile)?.onVariableViewSortByAction(sortingOptionsState)
  }

}
