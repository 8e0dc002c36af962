/*
 * A toolbar dropdown for notebook editors that shows the notebook's Jupyter server config and
 * kernel state. Clicking it opens one of two popups: a Python SDK chooser when no SDK is set, or a
 * list of server actions, switchable server configs and settings. The group's own registered
 * children come last in that list. `update` runs on a background thread. It hides the action for
 * Kotlin notebooks and for editors without a backing file, then picks the label and icon from the
 * module, SDK creation, SDK and kernel state. `createPopupActionGroup` builds one
 * `JupyterSwitchServerAction` per config, labelled by `getTextForConfig` in dropdown mode.
 */
package com.intellij.jupyter.py.connections.actions

import com.intellij.icons.AllIcons
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.JupyterRemoteBundle
import com.intellij.jupyter.core.jupyter.connections.action.getKernelState
import com.intellij.jupyter.core.jupyter.connections.execution.message.getIconForKernelState
import com.intellij.jupyter.core.jupyter.connections.managed.state.JupyterServerStarted
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.jupyter.core.jupyter.helper.notebookFile
import com.intellij.jupyter.core.jupyter.remote.vfs.JupyterRemoteVirtualFile
import com.intellij.jupyter.py.connections.managed.server.jupyterManagedServerExecution
import com.intellij.jupyter.py.helper.isKotlinNotebook
import com.intellij.jupyter.py.helper.pythonSdk
import com.intellij.jupyter.py.helper.suggestedModule
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsActions
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.ColorUtil
import com.intellij.util.ui.UIUtil
import com.jetbrains.python.sdk.PySdkPopupFactory
import com.jetbrains.python.sdk.configuration.PythonSdkCreationWaiter
import java.awt.Component

class JupyterServerChooserAction :
  DefaultActionGroup(),
  DumbAware,
  ActionRemoteBehaviorSpecification.BackendOnly {

  /**
   * The text is shown beside the icon in a small font. Setting `isPerformGroup` makes a click on
   * the group run `actionPerformed` rather than only expanding its children.
   */
  init {
    templatePresentation.apply {
      putClientProperty(ActionUtil.SHOW_TEXT_IN_TOOLBAR, true)
      putClientProperty(ActionUtil.USE_SMALL_FONT_IN_TOOLBAR, true)
      isPerformGroup = true
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The popup is anchored under the component that fired the input event. Without an input event
    // whose source is a `Component`, or without a suggested module, the click does nothing.
    val component = e.inputEvent?.source as? Component ?: return
    val module = e.dataContext.suggestedModule ?: return
    // With no Python SDK, the SDK selection popup takes the place of the server list.
    if (e.dataContext.pythonSdk == null) {
      PySdkPopupFactory(module).createPopup(e.dataContext).showUnderneathOf(component)
      return
    }
    // `createPopupActionGroup` returns null when there is no notebook file or project, and then no
    // popup is shown.
    JBPopupFactory
      .getInstance()
      .createActionGroupPopup(null, createPopupActionGroup(e) ?: return, e.dataContext, null, true, null)
      .showUnderneathOf(component)
  }

  override fun update(e: AnActionEvent) {
    // The action starts hidden, so each early return below leaves it hidden. It only becomes
    // visible once a backing notebook file is found.
    e.presentation.isEnabledAndVisible = false

    if (e.dataContext.isKotlinNotebook) return
    val project = e.project ?: return
    val backedNotebookFile = e.notebookFile
    if (backedNotebookFile?.file == null) return
    e.presentation.isEnabledAndVisible = true
    val module = e.dataContext.suggestedModule
    // Without a module, the action stays visible but disabled, and its text explains why.
    if (module == null) {
      e.presentation.text = JupyterRemoteBundle.message("action.JupyterServerChooserAction.text.no.module")
      e.presentation.isEnabled = false
      return
    }
    // While an SDK is being created, an animated icon and a progress label are shown and the
    // action stays enabled.
    if (PythonSdkCreationWaiter.isCreatingSdk(module)) {
      e.presentation.text = JupyterPyBundle.message("progress.text.creating.python.sdk.label")
      e.presentation.icon = AnimatedIcon.Default()
      return
    }
    val pythonSdk = e.dataContext.pythonSdk
    if (pythonSdk == null) {
      e.presentation.text = JupyterRemoteBundle.message("Jupyter.managed.server.sdk.is.not.selected")
      e.presentation.icon = AllIcons.General.Warning
      return
    }
    // The icon follows the kernel state, and the text names the config set for this file or the
    // default config.
    val kernelState = e.getKernelState()
    e.presentation.icon = getIconForKernelState(kernelState)

    val serverConfig = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFileOrDefault(backedNotebookFile, project)
    e.presentation.text = getTextForConfig(serverConfig, e)
  }

  @NlsActions.ActionText
  private fun getTextForConfig(
    serverConfig: JupyterServerConfig,
    e: AnActionEvent,
    isDropdown: Boolean = false,
  ): String {
    // Without an SDK, the not-selected message is returned, even in dropdown mode.
    val pythonSdk = e.dataContext.pythonSdk ?: return JupyterRemoteBundle.message("Jupyter.managed.server.sdk.is.not.selected")
    val serverExecution = e.jupyterManagedServerExecution
    val pythonInfoText = pythonSdk.versionString ?: pythonSdk.name
    val name = serverConfig.name
    val type = when (serverConfig) {
      is JupyterManagedServerConfig -> serverConfig.pythonExecutionMode.optionName
      is JupyterConfiguredServerConfig -> serverConfig.authType.title
      else -> null
    }
    val rawName = if (type != null) "$name ($type)" else name
    if (!isDropdown) return rawName

    val state = serverExecution?.state
    if (state is JupyterServerStarted && state.connectionParameters.config == serverConfig) {
      val connectionInfoText = state.connectionParameters.uri.toString()
      val infoText = "$pythonInfoText: $connectionInfoText"
      // The info colour is turned into hex and passed with a leading "#" so the HTML message can
      // use it.
      val infoTextHex = ColorUtil.toHex(UIUtil.getLabelInfoForeground())
      return JupyterBundle.message("Jupyter.server.chooser.dropdown.entry.html", rawName, "#$infoTextHex", infoText)
    }
    return rawName
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  /**
   * Builds the popup in this order: server actions (connect, switch kernel, shutdown), a config
   * section with one switch entry per config, a separator and the settings action, then this
   * group's children. `listOfNotNull` drops any action id that is not registered.
   */
  private fun createPopupActionGroup(e: AnActionEvent): DefaultActionGroup? {
    val backedNotebookFile = e.notebookFile ?: return null
    val notebookFile = backedNotebookFile.file
    val project = e.project ?: return null
    val settingsManager = JupyterConnectionSettingsManager.getInstance()
    // Remote notebooks get no server configs to switch to
    val connections = if (notebookFile !is JupyterRemoteVirtualFile) {
      // Only configured and managed configs are offered; any other config kind known to the
      // settings manager is left out.
      settingsManager.all.filter { it is JupyterConfiguredServerConfig || it is JupyterManagedServerConfig }
    }
    else {
      emptyList()
    }
    // The selected config is passed to each switch entry so the entry whose config equals it can
    // show a check mark.
    val selectedConfig = settingsManager.getConfigForVirtualFileOrDefault(backedNotebookFile, project)

    val selectConnectionActions = connections.map { config ->
      JupyterSwitchServerAction(
        project, backedNotebookFile, config, selectedConfig, getTextForConfig(config, e, isDropdown = true)
      )
    }

    val moreOptions = ActionManager.getInstance().getAction(JupyterOpenJupyterSettingsAction.ID)
    val shutdownNotebookAction = ActionManager.getInstance().getAction("JupyterShutdownNotebookAction")
    val switchKernelAction = ActionManager.getInstance().getAction("JupyterKernelManagementAction")
    val connectToServerAction = ActionManager.getInstance().getAction("JupyterConnectToServerAction")
    val notebookInfoActions = listOfNotNull(
      Separator.create(JupyterRemoteBundle.message("separator.server.actions")),
      connectToServerAction,
      switchKernelAction,
      shutdownNotebookAction,
    )

    // The children registered to this group are appended after the config section.
    val kernelSelectionActions = getChildren(e)

    val configSelectionActions = notebookInfoActions +
                                 Separator.create(JupyterRemoteBundle.message("separator.config.actions")) +
                                 selectConnectionActions +
                                 listOfNotNull(Separator.create(), moreOptions)
    return DefaultActionGroup(configSelectionActions + kernelSelectionActions)
  }
}
