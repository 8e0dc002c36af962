/*
 * Toggle action for one sort key, shown as selected when the project's sorting options state holds
 * that key. Choosing it stores the key in that project-wide state. It then asks the environment
 * state manager of the notebook in the action context to apply the updated options.
 */
package com.intellij.jupyter.py.variables.toolwindow.actions

import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.JupyterVarsSortingOptionsState
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.PythonJupyterVarsDataKeys
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareToggleAction
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
open class PythonJupyterVarsSortByAction(private val sortBy: JupyterVarsSortingOptionsState.SortBy) : DumbAwareToggleAction() {
  override fun getActionUpdateThread(): ActionUpdateThread {
    // The update runs off the UI thread; isSelected only reads project state.
    return ActionUpdateThread.BGT
  }

  override fun isSelected(e: AnActionEvent): Boolean {
    val project = e.project ?: return false
    return JupyterVarsSortingOptionsState.getInstance(project).sortBy == sortBy
  }

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    // Deselecting is ignored, so clicking the active key keeps it selected, like a radio group,
    // and the state always holds one key.
    if (!state) return
    val project = e.project ?: return
    val sortingOptionsState = JupyterVarsSortingOptionsState.getInstance(project).apply { sortBy = this@PythonJupyterVarsSortByAction.sortBy }
    // Perform stateManager action with new sorting options
    val backedNotebookVirtualFile = e.getData(PythonJupyterVarsDataKeys.NOTEBOOK_FILE) ?: return
    // The key is saved even if no notebook is in the context or no state manager exists; only the
    // re-sort is skipped.
    PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(backedNotebookVirtualFile)?.onVariableViewSortByAction(sortingOptionsState)
  }
}
