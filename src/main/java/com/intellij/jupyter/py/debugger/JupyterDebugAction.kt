/*
 * Debugs the selected code cell of a notebook from the editor. actionPerformed saves all documents
 * and then checks the context step by step: the project is alive, the Jupyter editor is not a diff
 * view, a notebook file is present, a code cell is selected with a resolvable interval pointer,
 * and the notebook is not already being debugged. It then saves again on the EDT inside a
 * background coroutine before JupyterDebugTracker debugs that cell. The updater shows the action
 * only for Python cells whose cell type provider supports debugging, and disables it while the
 * notebook is under the debugger.
 */
package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.core.impl.actions.JupyterActonUpdater
import com.intellij.jupyter.core.jupyter.actions.JupyterEditorActionBase
import com.intellij.jupyter.core.jupyter.actions.utils.JupyterDebugger
import com.intellij.jupyter.core.jupyter.editor.JupyterCellLinesProvider
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchBackground
import com.intellij.jupyter.core.jupyter.helper.jupyterEditor
import com.intellij.jupyter.core.jupyter.helper.notebookFile
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.notebooks.visualization.context.NotebookDataContext
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.jetbrains.python.PythonLanguage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JupyterDebugAction : JupyterEditorActionBase() {
  override fun actionPerformed(event: AnActionEvent) {
    FileDocumentManager.getInstance().saveAllDocuments()
    val project = event.project ?: return
    if (project.isDisposed) return
    val dataContext = event.dataContext
    val editor = dataContext.jupyterEditor ?: return
    if (editor.editorKind === EditorKind.DIFF) return
    val notebookFile = event.notebookFile ?: return
    val intervalCurrent = NotebookDataContext.getSelectedCellInterval(dataContext) ?: return
    if (intervalCurrent.type !== CellType.CODE) return
    val intervalPointer = JupyterHelper.getIntervalPointer(project, notebookFile, intervalCurrent.ordinal) ?: return
    // Stops here when the check reports that the notebook is already under the debugger.
    if (JupyterDebugger.showWarningIfUnderDebugger(project, notebookFile)) return
    launchBackground {
      // The second save runs on the EDT and catches edits made since the first save, so the cell
      // is debugged against saved content.
      withContext(Dispatchers.EDT) {
        FileDocumentManager.getInstance().saveAllDocuments()
      }
      JupyterDebugTracker.instance(project).debugCell(intervalPointer, notebookFile)
    }
  }

  override fun createActionUpdater(): JupyterActonUpdater = super.createActionUpdater().derive {
    addEnabledAndVisibleProvider { _, e ->
      val dataContext = e.dataContext
      // With no selected cell, the result is false and the action is hidden and disabled.
      NotebookDataContext.getSelectedCellInterval(dataContext)?.let { interval ->
        interval.language == PythonLanguage.INSTANCE &&
          JupyterCellLinesProvider.Util.getJupyterCellTypeProvider(interval)?.isDebugActionSupported() == true
      } ?: false
    }

    addEnabledProvider { _, event ->
      val project = event.project ?: return@addEnabledProvider true
      val notebookFile = event.notebookFile ?: return@addEnabledProvider true
      !JupyterDebugger.isUnderDebugger(project, notebookFile)
    }
  }
}
