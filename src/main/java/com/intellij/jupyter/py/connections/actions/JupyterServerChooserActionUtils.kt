/*
 * Asks the user before a notebook's Jupyter server config is replaced while a session is using
 * another config.
 */
package com.intellij.jupyter.py.connections.actions

import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.JupyterRemoteBundle
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile

object JupyterServerChooserActionUtils {
  /**
   * Returns true without a dialog when the file has no execution session, the session has no
   * config, or the target equals the config in use. Otherwise it shows an OK/Cancel dialog naming
   * the current config and returns true only on OK.
   */
  fun askUserConfirmation(project: Project, virtualFile: VirtualFile, config: JupyterServerConfig): Boolean {
    val session = JupyterExecutionManager.getInstance(project, virtualFile).session ?: return true
    val existingConnectionConfig = session.connectionParameters.config ?: return true
    if (config == existingConnectionConfig) return true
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
