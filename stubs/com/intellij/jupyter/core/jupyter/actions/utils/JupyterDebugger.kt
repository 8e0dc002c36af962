// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.actions.utils

import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionPath
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

object JupyterDebugger {
  val shownWarnings: MutableList<VirtualFile> = CopyOnWriteArrayList()

  fun isUnderDebugger(project: Project, file: VirtualFile): Boolean =
    JupyterDebugSessionManager.getInstance(project).isSessionUnderDebug(JupyterDebugSessionPath(file))

  fun showWarningIfUnderDebugger(project: Project, file: VirtualFile): Boolean {
    if (!isUnderDebugger(project, file)) return false
    shownWarnings.add(file)
    return true
  }
}
