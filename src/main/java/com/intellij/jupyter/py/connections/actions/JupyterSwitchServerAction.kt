/*
 * A popup entry for one server config. It shows a check mark when its config equals the notebook's
 * current config. On click it asks for confirmation, stores the target config for the file, and
 * publishes the change on the project message bus.
 */
package com.intellij.jupyter.py.connections.actions

import com.intellij.icons.AllIcons
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.JupyterRemoteBundle
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.listeners.JupyterConfigChangeListener
import com.intellij.jupyter.core.jupyter.helper.editor
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.NlsActions
import com.intellij.openapi.vfs.VirtualFile

class JupyterSwitchServerAction(
  private val project: Project,
  private val notebookFile: BackedNotebookVirtualFile,
  private val targetConfig: JupyterServerConfig,
  private val currentConfig: JupyterServerConfig,
  @NlsActions.ActionText private val text: String,
) : DumbAwareAction(text) {
  /**
   * The backing file is used both as the settings key and for looking up the execution session.
   */
  private val virtualFile: VirtualFile = notebookFile.file

  /**
   * `currentConfig` is fixed when the entry is built, so the check mark shows the selection as it
   * was when the popup was created.
   */
  val isSelected: Boolean get() = targetConfig == currentConfig

  override fun update(e: AnActionEvent) {
    e.presentation.icon = if (isSelected) AllIcons.Actions.Checked else null
  }

  override fun actionPerformed(e: AnActionEvent) {
    // An editor is required for the published event; without one, the click does nothing and no
    // dialog is shown.
    val editor = e.editor ?: return
    if (!getUserConfirmation()) return
    // The setting is written before the event is published, so the new config is already stored
    // when subscribers run.
    JupyterConnectionSettingsManager.getInstance().setConfigForFile(virtualFile, targetConfig)
    project.messageBus.syncPublisher(JupyterConfigChangeListener.JUPYTER_SELECTED_CONFIG_CHANGE_TOPIC)
      .activeConfigChanged(project, editor, notebookFile, targetConfig)
  }

  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  /**
   * Returns true without asking when there is no session, the session has no config, or the target
   * config is already in use. Otherwise it returns true only if the user presses OK in the dialog
   * that names the current config.
   */
  private fun getUserConfirmation(): Boolean {
    val session = JupyterExecutionManager.getInstance(project, virtualFile).session ?: return true
    val existingConnectionConfig = session.connectionParameters.config ?: return true
    if (targetConfig == existingConnectionConfig) return true
    return Messages.showOkCancelDialog(
      project,
      JupyterRemoteBundle.message("change.jupyter.config.dialog.confirm.message", existingConnectionConfig.name),
      JupyterRemoteBundle.message("change.jupyter.config.dialog.confirm.title"),
      Messages.getOkButton(),
      Messages.getCancelButton(),
      Messages.getQuestionIcon()
    ) == Messages.OK
  }
}
