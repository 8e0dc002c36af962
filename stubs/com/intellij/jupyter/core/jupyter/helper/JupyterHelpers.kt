// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.helper

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.editor.JupyterFileEditor
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

object JupyterHelper {
  /** A pointer to the cell [ordinal] of the notebook, resolved against its document. */
  fun getIntervalPointer(project: Project, notebookFile: BackedNotebookVirtualFile, ordinal: Int): NotebookIntervalPointer? {
    val cellLines = cellLinesOf(notebookFile)
    if (ordinal !in cellLines.intervals.indices) return null
    return NotebookIntervalPointer { cellLinesOf(notebookFile).intervals.getOrNull(ordinal) }
  }

  /** The backed notebook whose origin file is [file]; null for a file that is no notebook. */
  fun getJupyterVirtualFileByOriginalVirtualFile(file: VirtualFile): BackedNotebookVirtualFile? = BackedNotebookVirtualFile.takeIfBacked(file)

  /** The backed notebook an editor shows, from its file. */
  fun notebookFileOf(editor: Editor): BackedNotebookVirtualFile? {
    val file = (editor as? EditorEx)?.virtualFile ?: return null
    return BackedNotebookVirtualFile.takeIfBacked(file)
  }

  fun cellLinesOf(notebookFile: BackedNotebookVirtualFile): NotebookCellLines =
    NotebookCellLines.of(notebookFile.document.text, NotebookCellLines.codeLanguage(notebookFile.notebookOrNull))
}

object JupyterFileUtils {
  fun createEmptyNotebook(): JupyterNotebook = JupyterNotebook()
}

fun getNotebookFileOrNull(editor: Editor): BackedNotebookVirtualFile? = JupyterHelper.notebookFileOf(editor)

@JvmName("notebookFileOfEditor")
fun Editor.getNotebookFileOrNull(): BackedNotebookVirtualFile? = JupyterHelper.notebookFileOf(this)

fun FileEditor.getNotebookFileOrNull(): BackedNotebookVirtualFile? {
  (this as? TextEditor)?.editor?.let { editor -> JupyterHelper.notebookFileOf(editor)?.let { return it } }
  return file?.let { BackedNotebookVirtualFile.takeIfBacked(it) }
}

fun getEditor(e: AnActionEvent): Editor? = e.getData(CommonDataKeys.EDITOR)

val AnActionEvent.editor: Editor?
  @JvmName("editorOf") get() = getEditor(this)

/** The notebook of the event: its file when it is a notebook, else its editor's notebook. */
fun getNotebookFile(e: AnActionEvent): BackedNotebookVirtualFile? {
  e.getData(CommonDataKeys.VIRTUAL_FILE)?.let { file -> BackedNotebookVirtualFile.takeIfBacked(file)?.let { return it } }
  return getEditor(e)?.let(JupyterHelper::notebookFileOf)
}

val AnActionEvent.notebookFile: BackedNotebookVirtualFile?
  @JvmName("notebookFileOf") get() = getNotebookFile(this)

val DataContext.jupyterEditor: Editor?
  get() = getData(CommonDataKeys.EDITOR)?.takeIf { JupyterHelper.notebookFileOf(it) != null }

/** The cell holding the caret. */
val Editor.selectedInterval: NotebookCellLines.Interval?
  get() {
    val line = document.getLineNumber(caretModel.offset)
    return NotebookCellLines.get(this).intervals.firstOrNull { line in it.lines }
  }

/** The editors open on the notebook [file], null when none is. */
@JvmName("allJupyterEditorsOf")
fun VirtualFile.getAllJupyterEditors(): List<Editor>? {
  val editors = JupyterFileEditor.openEditors().filter { it.notebookFile.originFile == this || it.notebookFile == this }
  return editors.map { it.editor }.ifEmpty { null }
}

fun getAllJupyterEditors(file: VirtualFile): List<Editor>? = file.getAllJupyterEditors()

fun VirtualFile.getJupyterNotebookOrNull(): JupyterNotebook? = BackedNotebookVirtualFile.takeIfBacked(this)?.notebookOrNull

fun VirtualFile.getRelativePathFromProjectRoot(project: Project): Path? {
  val base = project.basePath ?: return null
  val path = toNioPath()
  val root = Path.of(base)
  return if (path.startsWith(root)) root.relativize(path) else null
}
