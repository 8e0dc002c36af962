// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.console

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

object JupyterConsoleUtil {
  private val ORIGINAL = Key.create<BackedNotebookVirtualFile>("jupyter.console.original.file")
  fun isJupyterConsoleFile(file: VirtualFile) = file.getUserData(ORIGINAL) != null
  fun BackedNotebookVirtualFile.getOriginal() = getUserData(ORIGINAL) ?: file.getUserData(ORIGINAL) ?: this
  fun BackedNotebookVirtualFile.setConsoleFile(consoleFile: BackedNotebookVirtualFile?) {}
  @JvmName("setOriginalFileOf") fun VirtualFile.setOriginalFile(original: BackedNotebookVirtualFile) = putUserData(ORIGINAL, original)
  fun setOriginalFile(file: VirtualFile, original: BackedNotebookVirtualFile) = file.putUserData(ORIGINAL, original)
}
