/*
 * A tool-window panel for one notebook file that shows either the live variables tree or a
 * placeholder message, depending on the debugger, the environment manager and the session state.
 * At construction it subscribes to the environment-update topic. Each callback for its own
 * notebook schedules updateUi on the EDT. updateUi recomputes the state, shows or hides the
 * toolbar, swaps the content and, when the tree is visible, refreshes it synchronously. The
 * variables view is created lazily on first use and disposed with the panel, and actions get the
 * project, file and panel through the data sink.
 */
package com.intellij.jupyter.py.variables.toolwindow.ui

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.actions.utils.JupyterDebugger
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchEdt
import com.intellij.jupyter.core.jupyter.variables.common.JupyterEnvironmentUpdateListener
import com.intellij.jupyter.core.jupyter.variables.common.JupyterVarsToolWindowUtils
import com.intellij.jupyter.py.environment.JupyterStandaloneVariablesView
import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.PythonJupyterVarsDataKeys
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.UiCompatibleDataProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.ui.ClickListener
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.ListenerUtil
import com.intellij.ui.SideBorder
import com.intellij.xdebugger.frame.XValueChildrenList
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.border.CompoundBorder

class PythonJupyterVariableViewPanel(
  private val project: Project,
  val notebookFile: BackedNotebookVirtualFile,
  isVertical: Boolean,
) : SimpleToolWindowPanel(isVertical, true), JupyterEnvironmentUpdateListener, UiCompatibleDataProvider, Disposable.Default {

  /**
   * Computed eagerly so it is set before init runs. updateUi then recomputes it straight away.
   */
  private var currentJupyterFileState: JupyterFileState = computeJupyterFileState()

  private val clickListener: ClickListener = object : ClickListener() {
    // Only records usage. Returning false marks the click as not handled, so other listeners still
    // receive it.
    override fun onClick(event: MouseEvent, clickCount: Int): Boolean {
      JupyterVarsToolWindowUtils.logViewUsage(project)
      return false
    }
  }

  /**
   * Created only when the state first becomes VariablesView, or when a guarded caller needs it. It
   * is registered as a child disposable, so it is disposed with the panel.
   */
  private val variablesView: JupyterStandaloneVariablesView by lazy {
    JupyterStandaloneVariablesView.create(project, notebookFile).also {
      Disposer.register(this, it)
      ListenerUtil.addClickListener(it.panel, clickListener)
    }
  }

  private val variableViewToolbar: ActionToolbar = createActionToolbar()

  /**
   * Must stay below the property declarations, because Kotlin runs initializers in order and
   * updateUi reads both the state and variableViewToolbar.
   */
  init {
    subscribeToListeners()
    updateUi()
  }

  /**
   * All four callbacks funnel into onStateChanged. Payloads such as the values list are ignored
   * and the state is derived afresh.
   */
  override fun onInit(backedNotebookVirtualFile: BackedNotebookVirtualFile) = onStateChanged(backedNotebookVirtualFile)

  override fun onRuntimeEnvironmentUpdate(backedNotebookVirtualFile: BackedNotebookVirtualFile, values: XValueChildrenList?) =
    onStateChanged(backedNotebookVirtualFile)

  override fun onDebugStart(backedNotebookVirtualFile: BackedNotebookVirtualFile) = onStateChanged(backedNotebookVirtualFile)

  override fun onSessionDeleted(backedNotebookVirtualFile: BackedNotebookVirtualFile) = onStateChanged(backedNotebookVirtualFile)

  /**
   * These keys form the data context for the toolbar actions, whose target component is this
   * panel.
   */
  override fun uiDataSnapshot(sink: DataSink) {
    sink[PythonJupyterVarsDataKeys.PROJECT] = project
    sink[PythonJupyterVarsDataKeys.NOTEBOOK_FILE] = notebookFile
    sink[PythonJupyterVarsDataKeys.PANEL] = this
  }

  fun focusOnVariable(variableName: String) {
    // The guard avoids forcing lazy creation of the view when only a placeholder is shown.
    if (!isShowingVariableView()) return
    variablesView.tree.findElementAndRequestFocus(variableName)
  }

  fun isVariablePanelForNotebook(notebookName: String?): Boolean {
    // Only the file name is compared, not the full path.
    return notebookFile.file.name == notebookName
  }

  fun isShowingVariableView(): Boolean {
    return currentJupyterFileState is JupyterFileState.VariablesView
  }

  /* --- internal --- */

  private fun onStateChanged(backedNotebookVirtualFile: BackedNotebookVirtualFile) {
    // The topic is broadcast to every subscriber, so events for other notebooks are dropped here.
    if (backedNotebookVirtualFile != notebookFile) return
    launchEdt { updateUi() }
  }

  /**
   * Updates UI based on the state of the Jupyter environment and notebook file.
   *
   * This function checks the current state of the Jupyter environment and notebook file,
   * and updates the UI accordingly.
   */
  private fun updateUi() {
    // The state must be stored before updateToolbar runs, because updateToolbar reads
    // currentJupyterFileState.
    val newState = computeJupyterFileState()
    currentJupyterFileState = newState

    updateToolbar()
    val newContent = when (newState) {
      is JupyterFileState.NoSession -> createPlaceholder("jupyter.variables.no.jupyter.session.for.file")
      is JupyterFileState.ErrorSetupLibs -> createPlaceholder("jupyter.variables.no.variables.available")
      JupyterFileState.Debugging -> createPlaceholder("jupyter.variables.debugging")
      JupyterFileState.VariablesView -> variablesView.panel
    }
    // The identity check skips re-setting the same variables panel. A placeholder is built anew on
    // each call, so it is always replaced.
    if (content !== newContent) content = newContent
    if (currentJupyterFileState == JupyterFileState.VariablesView) {
      // Synchronously refreshes the variables view
      variablesView.invokeAndWaitUpdateView()
    }
  }

  /**
   * Checks run in priority order. While debugging, Debugging wins even if an environment manager
   * exists. A session without a manager gives ErrorSetupLibs, and no session at all gives
   * NoSession.
   */
  private fun computeJupyterFileState(): JupyterFileState {
    return if (JupyterDebugger.isUnderDebugger(project, notebookFile)) {
      JupyterFileState.Debugging
    }
    else if (PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(notebookFile) != null) {
      JupyterFileState.VariablesView
    }
    else if (JupyterExecutionManager.getInstance(project, notebookFile).hasSession()) {
      JupyterFileState.ErrorSetupLibs
    }
    else {
      JupyterFileState.NoSession
    }
  }

  private fun subscribeToListeners() {
    // The connection is tied to this panel's lifetime, so the subscription ends when the panel is
    // disposed.
    val connection = project.messageBus.connect(this)
    connection.subscribe(JupyterEnvironmentUpdateListener.TOPIC, this)
  }

  private fun createActionToolbar(): ActionToolbar {
    val actionManager = ActionManager.getInstance()
    // The id must resolve to an ActionGroup; otherwise the cast throws during construction.
    val actionGroup = actionManager.getAction("PythonJupyterVars.Toolbar") as ActionGroup
    val targetIsToolwindowVertical = isVertical
    val actionToolbar = actionManager.createActionToolbar("ToolwindowToolbar", actionGroup, targetIsToolwindowVertical)
    actionToolbar.targetComponent = this // Sets the target component to current panel so that actions could get proper data context.
    return actionToolbar.also {
      // The border sits on the side facing the content: below a horizontal toolbar row in a
      // vertical layout, otherwise on its right.
      val borderDirection = if (targetIsToolwindowVertical) {
        SideBorder.BOTTOM
      }
      else {
        SideBorder.RIGHT
      }
      // The existing component border is kept inside the new side border.
      it.component.border = CompoundBorder(IdeBorderFactory.createBorder(borderDirection), it.component.border)
    }
  }

  private fun updateToolbar() {
    if (currentJupyterFileState !is JupyterFileState.VariablesView) { // remove toolbar if we are not displaying Variables view
      toolbar = null
      return // we don't need to do anything more if the Variables view is not shown
    }
    if (toolbar == null) { // the Variables view is shown, but no toolbar is shown, we need to add it
      toolbar = variableViewToolbar.component
    }
  }

  /**
   * Being sealed lets the when in updateUi stay exhaustive without an else branch.
   */
  private sealed class JupyterFileState {
    object NoSession : JupyterFileState()
    object ErrorSetupLibs : JupyterFileState()
    object Debugging : JupyterFileState()
    object VariablesView : JupyterFileState()
  }

  private fun createPlaceholder(key: String): JComponent {
    // The key is resolved to a localized message through JupyterBundle.
    return JupyterVarsToolWindowUtils.createPlaceholder(JupyterBundle.message(key))
  }
}
