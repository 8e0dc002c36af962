// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.console

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

object JupyterConsoleUtil {
  private val ORIGINAL_FILE: Key<BackedNotebookVirtualFile> = Key.create("jupyter.console.original.file")
  private val CONSOLE_FILE: Key<BackedNotebookVirtualFile> = Key.create("jupyter.console.file")

  fun isJupyterConsoleFile(file: VirtualFile): Boolean = file.getUserData(ORIGINAL_FILE) != null

  fun BackedNotebookVirtualFile.getOriginal(): BackedNotebookVirtualFile =
    getUserData(ORIGINAL_FILE) ?: file.getUserData(ORIGINAL_FILE) ?: this

  fun BackedNotebookVirtualFile.setConsoleFile(consoleFile: BackedNotebookVirtualFile?) {
    putUserData(CONSOLE_FILE, consoleFile)
  }

  @JvmName("setOriginalFileOf")
  fun VirtualFile.setOriginalFile(original: BackedNotebookVirtualFile) {
    putUserData(ORIGINAL_FILE, original)
  }

  fun setOriginalFile(file: VirtualFile, original: BackedNotebookVirtualFile) {
    file.putUserData(ORIGINAL_FILE, original)
  }
}
