// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.actions

import com.intellij.jupyter.core.core.impl.actions.JupyterActonUpdater
import com.intellij.jupyter.core.jupyter.helper.getEditor
import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction

abstract class JupyterEditorActionBase : DumbAwareAction() {
  private val updater by lazy { createActionUpdater() }

  open fun createActionUpdater(): JupyterActonUpdater = JupyterActonUpdater().derive {
    addEnabledAndVisibleProvider { _, e -> getEditor(e)?.let { getNotebookFileOrNull(it) } != null }
  }

  override fun update(e: AnActionEvent) {
    updater.update(this, e)
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
}
