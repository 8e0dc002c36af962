// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.actions

import com.intellij.jupyter.core.core.impl.actions.JupyterActonUpdater
import com.intellij.jupyter.core.jupyter.helper.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.project.DumbAwareAction

abstract class JupyterEditorActionBase : DumbAwareAction() {
  private val updater by lazy { createActionUpdater() }
  open fun createActionUpdater() = JupyterActonUpdater().derive { addEnabledAndVisibleProvider { _, e -> getEditor(e)?.let(::getNotebookFileOrNull) != null } }
  override fun update(e: AnActionEvent) = updater.update(this, e)
  override fun getActionUpdateThread() = ActionUpdateThread.BGT
}
