// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor
import com.intellij.openapi.vfs.VirtualFile
class FileEditorManagerEvent(source: FileEditorManager, val newFile: VirtualFile?, val newEditor: FileEditor?) : java.util.EventObject(source)
