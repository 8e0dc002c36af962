/*
 * Keeps one Jupyter console per notebook as tabs in each project's Jupyter tool window, from a
 * single application-wide service. showOrCreateConsole first looks up a view stored as user data
 * on the notebook's original file. If none exists, createConsoleView builds one, links its files
 * back to the notebook and stores the view there, and createContent adds the view's panel as a
 * tab, attaching listeners to that project's tool window the first time. Disposing a view clears
 * the stored entries, so the next call builds a new console. Rename events retitle the tab, and
 * debug start and end are forwarded to the view.
 */
package com.intellij.jupyter.py.jupyterConsole

import com.intellij.jupyter.core.console.JupyterConsoleUtil.getOriginal
import com.intellij.jupyter.core.console.JupyterConsoleUtil.setConsoleFile
import com.intellij.jupyter.core.console.JupyterConsoleUtil.setOriginalFile
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.editor.NotebookFileRenameListener
import com.intellij.jupyter.core.editor.NotebookFileRenamedEvent
import com.intellij.jupyter.core.jupyter.helper.getRelativePathFromProjectRoot
import com.intellij.jupyter.core.jupyter.server.ui.getOrCreateJupyterToolWindow
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener

@Service
internal class JupyterConsoleService : Disposable.Default {
  /**
   * Set when a console is created and reset to null when the tab of that notebook's console is
   * removed.
   */
  var activeNotebookFile: BackedNotebookVirtualFile? = null

  init {
    // Connecting with the service as parent disposable ends the rename subscription when the
    // service is disposed.
    val messageBusConnection = ApplicationManager.getApplication().messageBus.connect(this)

    // Subscribe to NotebookFileRenameListener
    messageBusConnection.subscribe(
      NotebookFileRenameListener.NOTEBOOK_FILE_RENAMED_TOPIC,
      NotebookFileRenameListener { handleConsoleRename(it) },
    )
  }

  /**
   * Projects whose tool window already has the listeners; createContent attaches them on the first
   * console creation of each project (the service is application-wide).
   */
  private val projectsWithToolWindowListeners = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Project, Boolean>())

  fun removeConsoleView(project: Project, notebookVirtualFile: BackedNotebookVirtualFile) {
    val contentManager = project.getOrCreateJupyterToolWindow().contentManager
    val original = notebookVirtualFile.getOriginal()

    // Tabs are matched by the panel's notebook file against the original, so any file whose
    // original is this notebook finds the same tab; without a match nothing is removed.
    val content = contentManager.contents.firstOrNull { (it.component as? JupyterConsolePanel)?.notebookFile == original }
                  ?: return

    // Passing true disposes the content, and the removal fires the contentRemoved listener, which
    // may clear activeNotebookFile.
    contentManager.removeContent(content, true)
  }

  fun getConsoleView(
    notebookVirtualFile: BackedNotebookVirtualFile,
  ): JupyterConsoleView? {
    val original = notebookVirtualFile.getOriginal()
    // Returns null when no console was created for this notebook or its view has been disposed.
    return original.getUserData(CONSOLE_VIEW_KEY)
  }

  /**
   * Shows or creates the console for the given notebook file
   */
  fun showOrCreateConsole(
    project: Project, notebookVirtualFile: BackedNotebookVirtualFile,
  ): JupyterConsoleView {
    val existsConsoleView = getConsoleView(notebookVirtualFile)
    // An existing view is reused, so repeated calls never add a second tab for the same notebook.
    if (existsConsoleView != null) {
      showAndFocusConsoleView(project, existsConsoleView)
      return existsConsoleView
    }

    val consoleView = createConsoleView(project, notebookVirtualFile)
    createContent(project, consoleView)
    showAndFocusConsoleView(project, consoleView)
    return consoleView
  }

  private fun showAndFocusConsoleView(
    project: Project,
    consoleView: JupyterConsoleView
  ) {
    val toolWindow = project.getOrCreateJupyterToolWindow()
    // Selecting the tab and requesting focus run in the callback, after the tool window has been
    // shown.
    toolWindow.show {
      toolWindow.contentManager.setSelectedContent(consoleView.content)

      IdeFocusManager.getGlobalInstance()
        .requestFocus(consoleView.consoleEditor.contentComponent, true)
    }
  }

  // region renaming
  private fun handleConsoleRename(event: NotebookFileRenamedEvent) {
    // Prefers the project-relative path and falls back to the bare new name when none is given.
    val displayPath = event.newRelativePath ?: event.newName

    val consoleView = getConsoleView(event.notebookVirtualFile)
    consoleView?.renameConsoleTab(displayPath)
  }
  // endregion

  // region toolwindow
  private fun addToolWindowListeners(project: Project) {
    // The connection's lifetime follows the service, not the project.
    val connection = project.messageBus.connect(this)
    connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER,
                         object : FileEditorManagerListener {
                           // Brings the console of the newly selected notebook to front
                           override fun selectionChanged(event: FileEditorManagerEvent) {
                             val notebookFile = event.newFile as? BackedNotebookVirtualFile ?: return
                             // Only notebook editors with a console change the selected tab; other
                             // files return early.
                             val consoleView = service<JupyterConsoleService>().getConsoleView(notebookFile) ?: return
                             project.getOrCreateJupyterToolWindow().contentManager.setSelectedContent(consoleView.content)
                           }
                         })

    project.getOrCreateJupyterToolWindow().contentManager.addContentManagerListener(object : ContentManagerListener {
      // Forgets the active notebook once its console tab is closed
      override fun contentRemoved(event: ContentManagerEvent) {
        // Skips the update while the project is being disposed.
        if (project.isDisposed) return
        val panel = event.content.component as? JupyterConsolePanel ?: return
        if (activeNotebookFile == panel.notebookFile) {
          activeNotebookFile = null
        }
      }
    })
  }
  // endregion

  // region console
  private fun createContent(project: Project, consoleView: JupyterConsoleView) {
    // Set.add returns true only the first time a project is added, so the listeners are attached
    // once per project; weak keys let closed projects be collected.
    if (projectsWithToolWindowListeners.add(project)) {
      addToolWindowListeners(project)
    }
    val content: Content = consoleView.showPanel()
    project.getOrCreateJupyterToolWindow().contentManager.addContent(content)
  }

  private fun createConsoleView(
    project: Project, notebookVirtualFile: BackedNotebookVirtualFile,
  ): JupyterConsoleView {
    activeNotebookFile = notebookVirtualFile

    // Falls back to the full path when no path relative to the project root is available
    val relativePath = notebookVirtualFile.file.getRelativePathFromProjectRoot(project)?.toString() ?: notebookVirtualFile.file.path

    val jupyterConsoleView = JupyterConsoleView(project, relativePath, notebookVirtualFile)

    val consoleFile = jupyterConsoleView.consoleNotebookFile
    val consoleInputFile = jupyterConsoleView.file.virtualFile

    consoleFile.file.setOriginalFile(notebookVirtualFile)
    // The !! throws NullPointerException if the console's input file has no virtual file.
    consoleInputFile!!.setOriginalFile(notebookVirtualFile)

    // The view is stored on the original notebook, where getConsoleView looks it up.
    val original = notebookVirtualFile.getOriginal()
    // Storing the console file and the view on the original lets lookups from the notebook or its
    // console files reach the same view.
    original.setConsoleFile(consoleFile)
    original.putUserData(CONSOLE_VIEW_KEY, jupyterConsoleView)
    // Ties cleanup to the view's disposal, so getConsoleView returns null afterward and
    // showOrCreateConsole will create a new view.
    Disposer.register(jupyterConsoleView) {
      original.setConsoleFile(null)
      original.putUserData(CONSOLE_VIEW_KEY, null)
    }
    return jupyterConsoleView
  }
  // endregion

  fun onDebugStart(originalNotebookFile: BackedNotebookVirtualFile) {
    // Does nothing when the notebook has no console.
    getConsoleView(originalNotebookFile)?.onDebugStart()
  }

  fun onDebugEnd(originalNotebookFile: BackedNotebookVirtualFile) {
    getConsoleView(originalNotebookFile)?.onDebugEnd()
  }

  companion object {
    val CONSOLE_VIEW_KEY: Key<JupyterConsoleView> = Key.create<JupyterConsoleView>("CONSOLE_VIEW_KEY")
  }
}
