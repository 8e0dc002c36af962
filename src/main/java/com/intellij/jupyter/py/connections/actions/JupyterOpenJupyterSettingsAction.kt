/*
 * An action that opens the Jupyter connection settings dialog, preselecting a server config found
 * from the current context. That config comes first from a remote server node selected in the
 * project view, otherwise from the current notebook file. `update` shows the action only when one
 * of those two lookups finds a config. `actionPerformed` repeats the lookup, opens the dialog and
 * fetches the chosen config by the id it returns. It then binds that config to the local notebook,
 * asking for confirmation, publishing the change on the project message bus and showing a balloon.
 */
package com.intellij.jupyter.py.connections.actions

import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.JupyterRemoteBundle
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.listeners.JupyterConfigChangeListener
import com.intellij.jupyter.core.jupyter.editor.JupyterFileEditor
import com.intellij.jupyter.core.jupyter.helper.getEditor
import com.intellij.jupyter.core.jupyter.helper.getNotebookFile
import com.intellij.jupyter.core.jupyter.remote.projectView.node.JupyterRemoteServerNode
import com.intellij.jupyter.core.jupyter.remote.vfs.JupyterRemoteVirtualFile
import com.intellij.jupyter.core.jupyter.ui.BalloonStyle
import com.intellij.jupyter.py.connections.JupyterConnectionSettings
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile

class JupyterOpenJupyterSettingsAction : DumbAwareAction() {
  companion object {
    const val ID = "OpenJupyterSettingsAction"
  }

  /**
   * Runs `update` off the UI thread, so the config lookups it performs do not block the event
   * dispatch thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // A selected server node takes priority over the open notebook. When neither yields a config,
    // a null id is passed to `open`.
    val oldConfig = getConfigForNode(e) ?: getConfigForFile(e)

    // Nothing changes if `open` returns no id, or if the id no longer resolves to a config on the
    // next line.
    val serverConfigId = JupyterConnectionSettings.open(project, oldConfig?.id) ?: return
    val config = JupyterConnectionSettingsManager.getInstance().getConfig(serverConfigId) ?: return
    // Even when invoked from a server node, the binding applies to the notebook of this event, if
    // there is one.
    updateSelectedForFile(e, project, config)
  }

  override fun update(e: AnActionEvent) {
    val config = getConfigForNode(e) ?: getConfigForFile(e)
    // Hidden and disabled together when neither lookup succeeds, so the menu entry never appears
    // without a config to preselect.
    e.presentation.setEnabledAndVisible(config != null)
  }

  private fun updateSelectedForFile(e: AnActionEvent, project: Project, newConfig: JupyterServerConfig) {
    // Returns early without a notebook or editor in the context, for example when only a project
    // view node is selected.
    val notebookFile = getNotebookFile(e) ?: return
    val virtualFile = notebookFile.file
    val editor = getEditor(e) ?: return

    // Notebooks opened from a remote server are left unchanged; only local notebook files get a
    // config mapping.
    if (virtualFile is JupyterRemoteVirtualFile) return
    if (!askUserConfirmation(project, virtualFile, newConfig)) return

    // The mapping is stored first, then topic subscribers are notified synchronously with the
    // editor, notebook and new config, and only after that is the balloon shown.
    JupyterConnectionSettingsManager.getInstance().setConfigForFile(virtualFile, newConfig)
    project
      .messageBus
      .syncPublisher(JupyterConfigChangeListener.JUPYTER_SELECTED_CONFIG_CHANGE_TOPIC)
      .activeConfigChanged(project, editor, notebookFile, newConfig)
    showBalloon(project, virtualFile)
  }

  private fun showBalloon(
    project: Project,
    virtualFile: VirtualFile,
  ) {
    val allEditors = FileEditorManager.getInstance(project).getAllEditors(virtualFile)
    // Only the first editor for the file is used, and no balloon appears if it is not a
    // `JupyterFileEditor`.
    val editor = allEditors.firstOrNull() as? JupyterFileEditor ?: return
    editor.showServerBalloon(JupyterRemoteBundle.message("connection.settings.changed"), BalloonStyle.INFO)
  }

  private fun askUserConfirmation(
    project: Project,
    virtualFile: VirtualFile,
    config: JupyterServerConfig,
  ): Boolean {
    // Returns true without prompting when there is no session or the session has no config. It
    // also does so when the session's config is no longer registered, or when the same id is
    // chosen again. Example: a session is connected to config A, which still exists, and B is
    // picked; the dialog appears, and Cancel leaves the file bound as before.
    val session: JupyterNotebookSession = JupyterExecutionManager.getInstance(project, virtualFile).session
                                          ?: return true
    val existingConnectionConfig = session.connectionParameters.config ?: return true
    if (JupyterConnectionSettingsManager.getInstance().getConfig(existingConnectionConfig.id) == null) return true
    if (config.id == existingConnectionConfig.id) return true

    return Messages.showOkCancelDialog(project,
                                       JupyterRemoteBundle.message("change.jupyter.config.dialog.confirm.after.apply.message",
                                                                   config.name, existingConnectionConfig.name),
                                       JupyterRemoteBundle.message("change.jupyter.config.dialog.confirm.title"),
                                       JupyterRemoteBundle.message("change.jupyter.config.dialog.confirm.after.apply.ok"),
                                       JupyterRemoteBundle.message("change.jupyter.config.dialog.confirm.after.apply.cancel"),
                                       Messages.getQuestionIcon()) == Messages.OK
  }

  private fun getConfigForNode(e: AnActionEvent): JupyterServerConfig? {
    // The first `JupyterRemoteServerNode` in the selection wins, and the authority of its remote
    // path is used as the lookup key for its settings.
    val selectedFiles = e.getData(CommonDataKeys.NAVIGATABLE_ARRAY) ?: return null
    val serverNode = selectedFiles.filterIsInstance<JupyterRemoteServerNode>().firstOrNull() ?: return null
    val authority = serverNode.remotePath.authority
    return JupyterConnectionSettingsManager.getInstance().getConnectionSettingsForAuthority(authority)
  }

  private fun getConfigForFile(e: AnActionEvent): JupyterServerConfig? {
    val project = e.project ?: return null
    // This may be null here and is passed to the manager unchanged.
    val virtualFile = getNotebookFile(e)
    return JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFile(virtualFile, project)
  }
}
