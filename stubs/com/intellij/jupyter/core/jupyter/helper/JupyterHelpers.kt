// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.helper

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile.Companion.takeIfBacked
import com.intellij.jupyter.core.jupyter.editor.JupyterFileEditor
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.notebooks.visualization.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

object JupyterHelper {
  fun getIntervalPointer(project: Project, notebookFile: BackedNotebookVirtualFile, ordinal: Int) =
    NotebookIntervalPointer { NotebookCellLines.of(notebookFile.document.text, NotebookCellLines.codeLanguage(notebookFile.notebookOrNull)).intervals.getOrNull(ordinal) }
      .takeIf { it.get() != null }
  fun getJupyterVirtualFileByOriginalVirtualFile(file: VirtualFile) = takeIfBacked(file)
  fun notebookFileOf(editor: Editor) = (editor as? EditorEx)?.virtualFile?.let(::takeIfBacked)
}
object JupyterFileUtils { fun createEmptyNotebook() = JupyterNotebook() }
fun getNotebookFileOrNull(editor: Editor) = JupyterHelper.notebookFileOf(editor)
@JvmName("nbOfEditor")
fun Editor.getNotebookFileOrNull() = JupyterHelper.notebookFileOf(this)
fun FileEditor.getNotebookFileOrNull(): BackedNotebookVirtualFile? =
  (this as? TextEditor)?.editor?.let(JupyterHelper::notebookFileOf) ?: file?.let(::takeIfBacked)
fun getEditor(e: AnActionEvent): Editor? = e.getData(CommonDataKeys.EDITOR)
val AnActionEvent.editor @JvmName("editorOf") get() = getEditor(this)
fun getNotebookFile(e: AnActionEvent): BackedNotebookVirtualFile? =
  e.getData(CommonDataKeys.VIRTUAL_FILE)?.let(::takeIfBacked) ?: getEditor(e)?.let(JupyterHelper::notebookFileOf)
val AnActionEvent.notebookFile @JvmName("notebookFileOf") get() = getNotebookFile(this)
val DataContext.jupyterEditor get() = getData(CommonDataKeys.EDITOR)?.takeIf { JupyterHelper.notebookFileOf(it) != null }
val Editor.selectedInterval: NotebookCellLines.Interval?
  get() = document.getLineNumber(caretModel.offset).let { line -> NotebookCellLines.get(this).intervals.firstOrNull { line in it.lines } }
@JvmName("allEditorsOf")
fun VirtualFile.getAllJupyterEditors(): List<Editor>? =
  JupyterFileEditor.openEditors().filter { it.notebookFile.originFile == this || it.notebookFile == this }.map { it.editor }.ifEmpty { null }
fun getAllJupyterEditors(file: VirtualFile) = file.getAllJupyterEditors()
fun VirtualFile.getJupyterNotebookOrNull() = takeIfBacked(this)?.notebookOrNull
fun VirtualFile.getRelativePathFromProjectRoot(project: Project): Path? = project.basePath?.let { Path.of(it) }?.takeIf { toNioPath().startsWith(it) }?.relativize(toNioPath())
