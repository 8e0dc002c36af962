/*
 * Keeps a tool-window panel in step with the selected editor: a notebook editor gets a variable
 * view, and anything else gets a placeholder. The panel listens to editor selection and close
 * events on the project message bus. Each switch goes through shouldUpdateContent, builds the new
 * content, disposes the old content if it is Disposable, and then installs the new content.
 * Variable view panels are registered as children of this window, so they are also released when
 * the window is disposed.
 */
package com.intellij.jupyter.py.variables.toolwindow

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.jupyter.core.jupyter.variables.common.JupyterVarsToolWindowUtils
import com.intellij.jupyter.py.variables.toolwindow.ui.PythonJupyterVariableViewPanel
import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.JComponent

/**
 * Tool window that follows the selected notebook editor and displays its variable view.
 */
class PythonJupyterVarsToolWindow(private val project: Project, isVertical: Boolean) : SimpleToolWindowPanel(isVertical, true),
                                                                                       FileEditorManagerListener,
                                                                                       Disposable.Default {
  init {
    content = createEmptyPlaceholder()

    // The connection is tied to this window, so the subscription ends when the window is disposed.
    val busConnection = project.messageBus.connect(this)
    busConnection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, this)

    val fileEditorManager = FileEditorManager.getInstance(project)
    // The content starts as a placeholder and is replaced at once if the focused editor already
    // holds a notebook.
    val focusedEditor = fileEditorManager.focusedEditor
    updateVariableViewPanel(focusedEditor)
  }

  override fun selectionChanged(e: FileEditorManagerEvent) {
    updateVariableViewPanel(e.newEditor)
  }

  override fun fileClosed(source: FileEditorManager, file: VirtualFile) {
    val oldPanel = content as? PythonJupyterVariableViewPanel ?: return
    // Only a panel whose notebook matches BackedNotebookVirtualFile.takeBackend of the closed file
    // is disposed and swapped for a placeholder; other closes leave it alone.
    if (oldPanel.notebookFile == BackedNotebookVirtualFile.takeBackend(file)) {
      Disposer.dispose(oldPanel)
      content = createEmptyPlaceholder()
    }
  }

  private fun updateVariableViewPanel(fileEditor: FileEditor?) {
    if (!shouldUpdateContent(fileEditor)) return

    val notebookFile = fileEditor?.getNotebookFileOrNull()
    val panel = if (notebookFile != null) {
      PythonJupyterVariableViewPanel(project, notebookFile, isVertical).also {
        Disposer.register(this, it)
      }
    }
    else {
      createEmptyPlaceholder()
    }

    // The old content is disposed only after the new content is built, and only if it is
    // Disposable; otherwise it is simply replaced.
    val component = content
    if (component is Disposable) {
      Disposer.dispose(component)
    }

    content = panel
  }

  /**
   * Updates panel content only if the new notebook file differs from the current one and:
   * * the new editor holds a notebook, or
   * * the current panel is not showing variable view.
   */
  private fun shouldUpdateContent(newEditor: FileEditor?): Boolean {
    val oldPanel = content as? PythonJupyterVariableViewPanel
    val oldNotebookFile = oldPanel?.notebookFile
    val newNotebookFile = newEditor?.getNotebookFileOrNull()
    return when {
      // The same file on both sides, including null and null, keeps the current content. For
      // example, moving from notebook A to a text editor while A's panel shows its variable view
      // returns false, so A stays visible.
      newNotebookFile == oldNotebookFile -> false
      newNotebookFile != null -> true
      oldPanel == null || !oldPanel.isShowingVariableView() -> true
      else -> false
    }
  }

  private fun createEmptyPlaceholder(): JComponent {
    return JupyterVarsToolWindowUtils.createPlaceholder(JupyterBundle.message("jupyter.variables.view.not.a.notebook.file"))
  }
}
