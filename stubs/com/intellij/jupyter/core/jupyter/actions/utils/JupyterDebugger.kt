// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.actions.utils

import com.intellij.jupyter.core.jupyter.debugger.common.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

object JupyterDebugger {
  val shownWarnings = CopyOnWriteArrayList<VirtualFile>()
  fun isUnderDebugger(project: Project, file: VirtualFile) = JupyterDebugSessionManager.getInstance(project).isSessionUnderDebug(JupyterDebugSessionPath(file))
  fun showWarningIfUnderDebugger(project: Project, file: VirtualFile) = isUnderDebugger(project, file) && shownWarnings.add(file)
}
