// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.core.impl.file

import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.util.concurrent.ConcurrentHashMap

class BackedNotebookVirtualFile private constructor(val file: VirtualFile, notebook: JupyterNotebook?, val fileDisposable: Disposable?) : VirtualFile() {
  val originFile get() = file
  @Volatile var notebookOrNull = notebook
    private set
  val notebook get() = notebookOrNull ?: JupyterNotebook().also { notebookOrNull = it }
  val document by lazy { EditorFactory.getInstance().createDocument(NotebookCellLines.textOf(this.notebook)) }

  override fun getName() = file.name
  override fun getPath() = file.path
  override fun getUrl() = file.url
  override fun getParent() = file.parent
  override fun isValid() = file.isValid
  override fun isWritable() = file.isWritable
  override fun isInLocalFileSystem() = file.isInLocalFileSystem
  override fun contentsToByteArray() = file.contentsToByteArray()
  override fun setBinaryContent(content: ByteArray) = file.setBinaryContent(content)
  override fun toNioPath() = file.toNioPath()
  override fun getTimeStamp() = file.timeStamp
  override fun getModificationStamp() = file.modificationStamp

  companion object {
    private val opened = ConcurrentHashMap<VirtualFile, BackedNotebookVirtualFile>()

    fun open(file: VirtualFile): BackedNotebookVirtualFile = file as? BackedNotebookVirtualFile ?: opened.computeIfAbsent(file) {
      val path = if (it.isInLocalFileSystem) it.toNioPath() else null
      val notebook = if (path != null && Files.isRegularFile(path)) runCatching { JupyterNotebook.read(path) }.getOrNull() else null
      BackedNotebookVirtualFile(it, notebook, Disposer.newDisposable("notebook ${it.name}"))
    }

    fun createWithNotebook(file: VirtualFile, notebook: JupyterNotebook, parentDisposable: Disposable): BackedNotebookVirtualFile {
      val disposable = Disposer.newDisposable("notebook ${file.name}")
      Disposer.register(parentDisposable, disposable)
      val backed = BackedNotebookVirtualFile(file, notebook, disposable)
      opened[file] = backed
      Disposer.register(disposable) { opened.remove(file, backed) }
      return backed
    }

    fun isBacked(file: VirtualFile?) = file is BackedNotebookVirtualFile || file != null && (opened.containsKey(file) || file.extension == "ipynb")
    fun takeIfBacked(file: VirtualFile) = if (isBacked(file)) open(file) else null
    fun takeBackend(file: VirtualFile) = takeIfBacked(file)
    fun documentOf(file: VirtualFile) = (file as? BackedNotebookVirtualFile ?: opened[file])?.document
  }
}
