package com.intellij.jupyter.py.variables.toolwindow.actions

import com.intellij.jupyter.core.core.api.NotebookDisposable
import com.intellij.jupyter.core.premium.JupyterLicence
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.PythonJupyterVarsDataKeys
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import kotlinx.coroutines.launch

/**
 * Refresh button of the variables toolbar: reloads the notebook's variables from the kernel.
 */
internal class PythonJupyterVarsRefreshAction : DumbAwareAction() {
  /**
   * update() reads only the data context and the licence flag, so it can run off the event thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  /**
   * Enabled only where the panel gives a notebook to refresh, and only in the paid version.
   */
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = !JupyterLicence.isUnpaidVersion() && e.getData(PythonJupyterVarsDataKeys.NOTEBOOK_FILE) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The licence is checked again here because performing the action doesn't depend on update()
    // having run just before.
    if (JupyterLicence.isUnpaidVersion()) return
    // The panel's project is preferred over the event's. With neither, or with no notebook,
    // nothing happens.
    val project = e.getData(PythonJupyterVarsDataKeys.PROJECT) ?: e.project ?: return
    val notebookFile = e.getData(PythonJupyterVarsDataKeys.NOTEBOOK_FILE) ?: return
    // The reload waits for the kernel, so it runs in the project's notebook scope rather than on
    // the event thread.
    NotebookDisposable.forProject(project).launch {
      refreshVariableView(project, notebookFile)
    }
  }
}
