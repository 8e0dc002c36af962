// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.core.impl.file

import com.intellij.jupyter.core.jupyter.nbformat.*
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.*
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.util.concurrent.ConcurrentHashMap

class BackedNotebookVirtualFile private constructor(val file: VirtualFile, notebook: JupyterNotebook?, val fileDisposable: Disposable?) : VirtualFile() {
  val originFile get() = file
  @Volatile var notebookOrNull = notebook
    private set
  val notebook get() = notebookOrNull ?: JupyterNotebook().also { notebookOrNull = it }
  val document by lazy {
    EditorFactory.getInstance().createDocument(NotebookCellLines.textOf(this.notebook)).also { d ->
      d.addDocumentListener(object : DocumentListener {
        override fun documentChanged(event: DocumentEvent) = NotebookCellLines.of(d.text, null).intervals.let { n ->
          with(this@BackedNotebookVirtualFile.notebook.cells) { while (size > n.size) removeAt(lastIndex); for (i in size until n.size) add(JupyterCell(n[i].type, "")) }
        }
      })
    }
  }
  override fun getName() = file.name
  override fun getPath() = file.path
  override fun getUrl() = file.url
  override fun getParent() = file.parent
  override fun isValid() = file.isValid
  override fun isInLocalFileSystem() = file.isInLocalFileSystem
  override fun contentsToByteArray() = file.contentsToByteArray()
  override fun toNioPath() = file.toNioPath()
  companion object {
    private val opened = ConcurrentHashMap<VirtualFile, BackedNotebookVirtualFile>()
    fun open(file: VirtualFile): BackedNotebookVirtualFile = file as? BackedNotebookVirtualFile ?: opened.computeIfAbsent(file) {
      val path = if (it.isInLocalFileSystem) it.toNioPath().takeIf(Files::isRegularFile) else null
      BackedNotebookVirtualFile(it, path?.let { p -> runCatching { JupyterNotebook.read(p) }.getOrNull() }, Disposer.newDisposable("notebook ${it.name}"))
    }
    fun createWithNotebook(file: VirtualFile, notebook: JupyterNotebook, parentDisposable: Disposable): BackedNotebookVirtualFile {
      val d = Disposer.newDisposable("notebook ${file.name}").also { Disposer.register(parentDisposable, it) }
      return BackedNotebookVirtualFile(file, notebook, d).also { opened[file] = it; Disposer.register(d) { opened.remove(file, it) } }
    }
    fun isBacked(file: VirtualFile?) = file is BackedNotebookVirtualFile || file != null && (opened.containsKey(file) || file.extension == "ipynb")
    fun takeIfBacked(file: VirtualFile) = if (isBacked(file)) open(file) else null
    fun takeBackend(file: VirtualFile) = takeIfBacked(file)
    fun documentOf(file: VirtualFile) = (file as? BackedNotebookVirtualFile ?: opened[file])?.document
  }
}
