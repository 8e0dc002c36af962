// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.editor

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.editor.NotebookEditorCreatedCallback
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.jupyter.core.jupyter.ui.BalloonStyle
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.editor.*
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.fileEditor.impl.text.TextEditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

class JupyterFileEditor private constructor(project: Project, val notebookFile: BackedNotebookVirtualFile, editor: Editor) :
  TextEditorImpl(project, notebookFile.file, editor) {
  val shownBalloons = CopyOnWriteArrayList<Pair<String, BalloonStyle>>()
  fun showServerBalloon(message: String, style: BalloonStyle) = shownBalloons.add(message to style)
  override fun dispose() = super.dispose().also { editors.remove(this) }
  companion object {
    private val editors = CopyOnWriteArrayList<JupyterFileEditor>()
    fun openEditors() = editors.toList()
    fun create(project: Project, file: BackedNotebookVirtualFile): FileEditor {
      val editor = EditorFactory.getInstance().createEditor(file.document, project, EditorKind.MAIN_EDITOR).also { (it as? EditorEx)?.setFile(file) }
      return JupyterFileEditor(project, file, editor).also { fe ->
        editors.add(fe)
        JupyterEditorCustomizer.EP_NAME.extensionList.forEach { it.onEditorCreated(project, fe, file) }
        NotebookEditorCreatedCallback.EP_NAME.extensionList.forEach { it.editorCreated(editor) }
      }
    }
  }
}
class JupyterFileEditorProvider : FileEditorProvider {
  override fun accept(project: Project, file: VirtualFile) = BackedNotebookVirtualFile.isBacked(file)
  override fun createEditor(project: Project, file: VirtualFile) = JupyterFileEditor.create(project, BackedNotebookVirtualFile.open(file))
}
interface JupyterEditorCustomizer {
  fun onEditorCreated(project: Project, jupyterFileEditor: JupyterFileEditor, virtualFile: BackedNotebookVirtualFile)
  companion object { val EP_NAME = ExtensionPointName<JupyterEditorCustomizer>("com.intellij.jupyter.core.jupyterEditorCustomizer") }
}
class JupyterCellTypeProvider(private val interval: NotebookCellLines.Interval) { fun isDebugActionSupported() = interval.type == CellType.CODE }
interface JupyterCellLinesProvider {
  object Util { fun getJupyterCellTypeProvider(interval: NotebookCellLines.Interval): JupyterCellTypeProvider? = JupyterCellTypeProvider(interval) }
}
val Editor.isJupyterInitialized get() = JupyterHelper.notebookFileOf(this) != null
