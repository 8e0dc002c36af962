package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.actions.utils.JupyterDebugger
import com.intellij.jupyter.py.debugger.common.JupyterPyDebugRunnerProvider
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers, per notebook, the cell that was last sent to the debugger, and warns when that cell is
 * edited while its debug session runs.
 */
@Service(Service.Level.PROJECT)
class JupyterDebugTracker(private val project: Project) {
  /**
   * One cell per notebook: debugging another cell of the same notebook replaces the earlier
   * pointer.
   */
  private val savedPointers = ConcurrentHashMap<BackedNotebookVirtualFile, NotebookIntervalPointer>()

  /**
   * Notebooks whose debugged cell was edited during the running session and were warned about it; a
   * session warns once.
   */
  private val editReported = ConcurrentHashMap.newKeySet<BackedNotebookVirtualFile>()

  /**
   * Notebooks whose document already has the edit listener, so each document gets one listener
   * however many sessions run.
   */
  private val watchedNotebooks = ConcurrentHashMap.newKeySet<BackedNotebookVirtualFile>()

  /**
   * Saves the cell before the session starts, so the editor's listeners find it while the runner sets
   * up.
   */
  suspend fun debugCell(cellPointer: NotebookIntervalPointer, notebookFile: BackedNotebookVirtualFile) {
    savedPointers[notebookFile] = cellPointer
    // Cleared for the new session, so it can warn once of its own.
    editReported.remove(notebookFile)
    watchCellEdits(notebookFile)
    JupyterPyDebugRunnerProvider.createDebugSession(project, notebookFile, cellPointer)
  }

  /**
   * The cell last debugged in [notebookFile]; before any, a pointer that resolves to no cell.
   */
  fun getSavedIntervalPointer(notebookFile: BackedNotebookVirtualFile): NotebookIntervalPointer =
    savedPointers[notebookFile] ?: NO_CELL

  /**
   * The tracked notebook whose file has [path], or null.
   */
  fun findDebuggedNotebook(path: String): BackedNotebookVirtualFile? =
    savedPointers.keys.firstOrNull { it.file.path == path }

  private fun watchCellEdits(notebookFile: BackedNotebookVirtualFile) {
    // add() is false when the notebook is already watched, and no second listener is added.
    if (!watchedNotebooks.add(notebookFile)) return
    val document = runReadAction { FileDocumentManager.getInstance().getDocument(notebookFile) }
    if (document == null) {
      // Unmarked so a later debugCell can try again once the document can be loaded.
      watchedNotebooks.remove(notebookFile)
      return
    }
    document.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        checkDebuggedCellEdited(notebookFile, event)
      }
    })
  }

  /**
   * An edit starting on a line of the debugged cell, while the notebook is under the debugger, is an
   * edit during the session: the code that runs is no longer the code shown.
   */
  private fun checkDebuggedCellEdited(notebookFile: BackedNotebookVirtualFile, event: DocumentEvent) {
    if (notebookFile in editReported) return
    if (!JupyterDebugger.isUnderDebugger(project, notebookFile)) return
    val pointer = savedPointers[notebookFile] ?: return
    // A cell that no longer resolves gives no warning.
    val cellLines = runReadAction { pointer.get()?.lines } ?: return
    // Only the line where the edit starts counts, so an edit beginning above the cell and running
    // into it is not reported.
    val editedLine = event.document.getLineNumber(event.offset)
    // add() decides atomically, so two edits racing on different threads warn only once.
    if (editedLine in cellLines && editReported.add(notebookFile)) {
      JupyterDebugProcess.showCellEditedDuringSession(project)
    }
  }

  companion object {
    fun instance(project: Project): JupyterDebugTracker = project.service<JupyterDebugTracker>()

    /**
     * get() always returns null, so callers see no cell rather than a null pointer.
     */
    private val NO_CELL = NotebookIntervalPointer { null }
  }
}
