// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.editor

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.editor.NotebookEditorCreatedCallback
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.jupyter.core.jupyter.ui.BalloonStyle
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.impl.text.TextEditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

class JupyterFileEditor private constructor(project: Project, val notebookFile: BackedNotebookVirtualFile, editor: Editor) :
  TextEditorImpl(project, notebookFile.file, editor) {
  val shownBalloons: MutableList<Pair<String, BalloonStyle>> = CopyOnWriteArrayList()

  fun showServerBalloon(message: String, style: BalloonStyle) {
    shownBalloons.add(message to style)
  }

  override fun dispose() {
    editors.remove(this)
    EditorFactory.getInstance().releaseEditor(editor)
  }

  companion object {
    private val editors = CopyOnWriteArrayList<JupyterFileEditor>()

    fun openEditors(): List<JupyterFileEditor> = editors.toList()

    fun create(project: Project, file: BackedNotebookVirtualFile): FileEditor {
      val editor = EditorFactory.getInstance().createEditor(file.document, project, EditorKind.MAIN_EDITOR)
      (editor as? EditorEx)?.setFile(file)
      val fileEditor = JupyterFileEditor(project, file, editor)
      editors.add(fileEditor)
      JupyterEditorCustomizer.EP_NAME.extensionList.forEach { it.onEditorCreated(project, fileEditor, file) }
      NotebookEditorCreatedCallback.EP_NAME.extensionList.forEach { it.editorCreated(editor) }
      return fileEditor
    }
  }
}

class JupyterFileEditorProvider : FileEditorProvider {
  override fun accept(project: Project, file: VirtualFile): Boolean = BackedNotebookVirtualFile.isBacked(file)

  override fun createEditor(project: Project, file: VirtualFile): FileEditor =
    JupyterFileEditor.create(project, BackedNotebookVirtualFile.open(file))
}

interface JupyterEditorCustomizer {
  fun onEditorCreated(project: Project, jupyterFileEditor: JupyterFileEditor, virtualFile: BackedNotebookVirtualFile)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<JupyterEditorCustomizer> = ExtensionPointName("com.intellij.jupyter.core.jupyterEditorCustomizer")
  }
}

class JupyterCellTypeProvider(private val interval: NotebookCellLines.Interval) {
  fun isDebugActionSupported(): Boolean = interval.type == com.intellij.notebooks.jupyter.core.jupyter.CellType.CODE
}

interface JupyterCellLinesProvider {
  object Util {
    fun getJupyterCellTypeProvider(interval: NotebookCellLines.Interval): JupyterCellTypeProvider? = JupyterCellTypeProvider(interval)
  }
}

val Editor.isJupyterInitialized: Boolean get() = JupyterHelper.notebookFileOf(this) != null
