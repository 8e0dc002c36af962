// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor
import com.intellij.openapi.editor.*
import com.intellij.openapi.fileEditor.impl.text.TextEditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.*
class FileEditorManager(private val project: Project) {
  private val open = LinkedHashMap<VirtualFile, List<FileEditor>>()
  private var selected: VirtualFile? = null
  private val bus get() = project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
  private fun providers() = FileEditorProvider.EP_FILE_EDITOR_PROVIDER.extensionList + HOST_PROVIDERS.mapNotNull {
    try {
      val c = Class.forName(it, true, javaClass.classLoader)
      (try { c.getField("INSTANCE").get(null) } catch (e: NoSuchFieldException) { c.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }) as? FileEditorProvider
    } catch (e: ReflectiveOperationException) { null }
  }
  fun openFile(file: VirtualFile, focusEditor: Boolean): Array<FileEditor> {
    var opened = false
    val editors = synchronized(this) {
      open.getOrPut(file) {
        opened = true
        providers().filter { it.accept(project, file) }.map { it.createEditor(project, file) }.ifEmpty {
          listOfNotNull(FileDocumentManager.getInstance().getDocument(file)?.let {
            TextEditorImpl(project, file, EditorFactory.getInstance().createEditor(it, project, EditorKind.MAIN_EDITOR))
          })
        }
      }
    }
    if (opened) bus.fileOpened(this, file)
    if (focusEditor || selected == null) select(file)
    return editors.toTypedArray()
  }
  private fun select(file: VirtualFile?) {
    val old = selected
    if (old == file) return
    selected = file
    bus.selectionChanged(FileEditorManagerEvent(this, file, file?.let { first(it) }))
  }
  private fun first(file: VirtualFile) = synchronized(this) { open[file]?.firstOrNull() }
  @Synchronized fun getAllEditors(file: VirtualFile): Array<FileEditor> = open[file].orEmpty().toTypedArray()
  val selectedEditor get() = selected?.let { first(it) }
  // This is the same as the selected editor even when nothing has focus, whereas the IDE gives
  // null when no editor holds keyboard focus.
  val focusedEditor get() = selectedEditor
  companion object {
    @JvmField val HOST_PROVIDERS = listOf("com.intellij.jupyter.core.jupyter.editor.JupyterFileEditorProvider")
    private val instances = Collections.synchronizedMap(WeakHashMap<Project, FileEditorManager>())
    @JvmStatic fun getInstance(project: Project) = instances.getOrPut(project) { FileEditorManager(project) }
  }
}
