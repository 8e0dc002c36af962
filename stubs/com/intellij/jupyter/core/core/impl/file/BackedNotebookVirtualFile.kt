// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.core.impl.file

import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

/**
 * A notebook opened on a file. For a local notebook [file] and [originFile] are the same local
 * file; [notebook] is read from its .ipynb JSON. One instance per file ([open]).
 */
class BackedNotebookVirtualFile private constructor(
  val file: VirtualFile,
  notebook: JupyterNotebook?,
  val fileDisposable: Disposable?,
) : VirtualFile() {
  val originFile: VirtualFile get() = file

  @Volatile
  var notebookOrNull: JupyterNotebook? = notebook
    private set

  val notebook: JupyterNotebook
    get() = notebookOrNull ?: JupyterNotebook().also { notebookOrNull = it }

  /** The notebook's text as its editors show it: one `#%%` marker line per cell, then its source. */
  val document: Document by lazy { EditorFactory.getInstance().createDocument(NotebookCellLines.textOf(this.notebook)) }

  override fun getName(): String = file.name
  override fun getPath(): String = file.path
  override fun getUrl(): String = file.url
  override fun getParent(): VirtualFile? = file.parent
  override fun isValid(): Boolean = file.isValid
  override fun isWritable(): Boolean = file.isWritable
  override fun isInLocalFileSystem(): Boolean = file.isInLocalFileSystem
  override fun contentsToByteArray(): ByteArray = file.contentsToByteArray()
  override fun setBinaryContent(content: ByteArray) = file.setBinaryContent(content)
  override fun toNioPath(): Path = file.toNioPath()
  override fun getTimeStamp(): Long = file.timeStamp
  override fun getModificationStamp(): Long = file.modificationStamp

  companion object {
    private val opened = ConcurrentHashMap<VirtualFile, BackedNotebookVirtualFile>()

    /** The backed notebook of [file], reading its notebook from the local file when it exists. */
    fun open(file: VirtualFile): BackedNotebookVirtualFile {
      if (file is BackedNotebookVirtualFile) return file
      return opened.computeIfAbsent(file) { BackedNotebookVirtualFile(it, readNotebook(it), Disposer.newDisposable("notebook ${it.name}")) }
    }

    /** A backed notebook of [file] with the given [notebook]; it is forgotten when [parentDisposable] is disposed. */
    fun createWithNotebook(file: VirtualFile, notebook: JupyterNotebook, parentDisposable: Disposable): BackedNotebookVirtualFile {
      val disposable = Disposer.newDisposable("notebook ${file.name}")
      Disposer.register(parentDisposable, disposable)
      val backed = BackedNotebookVirtualFile(file, notebook, disposable)
      opened[file] = backed
      Disposer.register(disposable) { opened.remove(file, backed) }
      return backed
    }

    /** True for a backed notebook, a file opened as one, or an `.ipynb` file. */
    fun isBacked(file: VirtualFile?): Boolean =
      file is BackedNotebookVirtualFile || (file != null && (opened.containsKey(file) || file.extension == "ipynb"))

    fun takeIfBacked(file: VirtualFile): BackedNotebookVirtualFile? = if (isBacked(file)) open(file) else null

    /** The backed notebook behind [file] (the file itself when it is one), null for other files. */
    fun takeBackend(file: VirtualFile): BackedNotebookVirtualFile? = takeIfBacked(file)

    /** The already opened backed notebook of [file], if any. */
    fun findOpened(file: VirtualFile): BackedNotebookVirtualFile? = file as? BackedNotebookVirtualFile ?: opened[file]

    /** The notebook document of [file] when it is an opened notebook (its editors' document). */
    fun documentOf(file: VirtualFile): Document? = findOpened(file)?.document

    private fun readNotebook(file: VirtualFile): JupyterNotebook? {
      if (!file.isInLocalFileSystem) return null
      val path = file.toNioPath()
      return if (Files.isRegularFile(path)) runCatching { JupyterNotebook.read(path) }.getOrNull() else null
    }
  }
}
