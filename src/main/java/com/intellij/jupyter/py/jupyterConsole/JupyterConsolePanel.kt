package com.intellij.jupyter.py.jupyterConsole

import com.intellij.icons.AllIcons
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import java.awt.BorderLayout
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The console's tab in the Jupyter tool window: a vertical toolbar on the left and the console's main
 * panel (history, input and variables) beside it.
 *
 * The toolbar has two parts: the console actions (run the input), shown only while the console is
 * visible, and the switch that shows or hides the console, always shown.
 */
internal class JupyterConsolePanel(private val view: JupyterConsoleView) : JPanel(BorderLayout()), Disposable.Default {
  /**
   * The notebook the console runs in; tabs are looked up by it.
   */
  val notebookFile: BackedNotebookVirtualFile
    get() = view.originalNotebookFile

  /**
   * This one instance sits in the toolbar and is also bound to the run-cell shortcut below.
   */
  private val executeAction = ExecuteConsoleInputAction()
  private val consoleActionsToolbar: ActionToolbar = createToolbar(DefaultActionGroup().apply { add(executeAction) })
  private val visibilityToolbar: ActionToolbar = createToolbar(DefaultActionGroup().apply { add(ShowConsoleToggleAction()) })
  /**
   * Null until setMainPanel first runs; it is kept so that the next call can remove the old panel.
   */
  private var mainPanel: JComponent? = null

  /**
   * Created once, on the first use, with this panel as its component. Removing the tab disposes the
   * console view, which disposes this panel too.
   */
  val content: Content by lazy {
    ContentFactory.getInstance().createContent(this, view.title, false).also {
      // Disposing the content disposes the view, and the view owns this panel.
      it.setDisposer(view)
    }
  }

  init {
    // The layout is set after construction because BoxLayout needs the panel it lays out.
    val toolbars = JPanel(null).also {
      it.layout = BoxLayout(it, BoxLayout.Y_AXIS)
      it.add(consoleActionsToolbar.component)
      it.add(visibilityToolbar.component)
    }
    add(toolbars, BorderLayout.WEST)

    // The input editor runs its text with the shortcut of the notebook's run-cell action, the one
    // its placeholder names.
    ActionManager.getInstance().getAction(RUN_CELL_ACTION_ID)?.let {
      // The shortcut works only while focus is in the input editor. When the run-cell action is
      // not registered, no shortcut is bound.
      executeAction.registerCustomShortcutSet(it.shortcutSet, view.consoleEditor.component)
    }
  }

  /**
   * Replaces the panel shown beside the toolbar.
   */
  fun setMainPanel(panel: JComponent) {
    // The old panel is removed first, so at most one main panel sits in the center.
    mainPanel?.let { remove(it) }
    mainPanel = panel
    add(panel, BorderLayout.CENTER)
    // Revalidate and repaint after changing children, or the swap may not show until the next
    // layout.
    revalidate()
    repaint()
  }

  fun createContent(): Content = content

  /**
   * Shows the console actions while the console is visible, hides them while only the variables are
   * shown.
   */
  fun toggleToolbarVisibility(visible: Boolean) {
    // Only the console actions are hidden. The visibility switch stays, so the console can be
    // shown again.
    consoleActionsToolbar.component.isVisible = visible
    revalidate()
    repaint()
  }

  private fun createToolbar(group: DefaultActionGroup): ActionToolbar {
    return ActionManager.getInstance().createActionToolbar(TOOLBAR_PLACE, group, false).also {
      // Actions of this toolbar take their data context from this panel.
      it.targetComponent = this
    }
  }

  private inner class ExecuteConsoleInputAction : DumbAwareAction(JupyterPyBundle.message("action.jupyter.console.execute.text"),
                                                                  null, AllIcons.Actions.Execute) {
    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

    override fun update(e: AnActionEvent) {
      // Disabled while the console is hidden, so the shortcut does nothing then either.
      e.presentation.isEnabled = view.isConsoleVisible
    }

    override fun actionPerformed(e: AnActionEvent) {
      view.myJupyterConsoleActionHandler.runExecuteAction()
    }
  }

  private inner class ShowConsoleToggleAction : DumbAwareToggleAction(JupyterPyBundle.message("action.jupyter.console.show.text"),
                                                                      null, AllIcons.Debugger.Console) {
    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

    override fun isSelected(e: AnActionEvent): Boolean = view.isConsoleVisible

    override fun setSelected(e: AnActionEvent, state: Boolean) {
      view.setConsoleVisibility(state)
    }
  }

  private companion object {
    const val TOOLBAR_PLACE = "JupyterConsoleToolbar"
    /**
     * The notebook's run-cell action whose shortcut the input editor reuses.
     */
    const val RUN_CELL_ACTION_ID = "NotebookRunCellSelectBelowAction"
  }
}
