// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.editor

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

val RUNTIME_COMPLETION = Key.create<Boolean>("jupyter.runtime.completion")
interface NotebookEditorCreatedCallback {
  fun editorCreated(editor: Editor)
  companion object { val EP_NAME = ExtensionPointName<NotebookEditorCreatedCallback>("com.intellij.jupyter.core.notebookEditorCreatedCallback") }
}
class NotebookFileRenamedEvent(val notebookVirtualFile: BackedNotebookVirtualFile, val newName: String, val newRelativePath: String? = null, val newFile: VirtualFile? = null)
fun interface NotebookFileRenameListener {
  fun notebookFileRenamed(event: NotebookFileRenamedEvent)
  companion object { val NOTEBOOK_FILE_RENAMED_TOPIC = Topic("Notebook file renamed", NotebookFileRenameListener::class.java) }
}
