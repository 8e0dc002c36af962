package com.intellij.jupyter.py.debugger.remote

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionPath
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager

/**
 * Starts the debug session of [cellPointer]'s cell on the notebook's kernel, whose process is a
 * [JupyterDapDebugProcess]; the process talks to the kernel's debug adapter once the session is
 * initialized. The session is named after [virtualFile], the file backing the notebook. Called on
 * the EDT.
 *
 * Returns null when the session could not start (for example when the cell is gone); the notebook then
 * no longer counts as debugged.
 */
fun startRemoteDebugSession(
  project: Project,
  virtualFile: VirtualFile,
  notebookFile: BackedNotebookVirtualFile,
  cellPointer: NotebookIntervalPointer,
): XDebugSession? {
  return try {
    // The process is built inside start(), so it exists only once the manager creates the session.
    XDebuggerManager.getInstance(project).startSessionAndShowTab(virtualFile.name, null, object : XDebugProcessStarter() {
      override fun start(session: XDebugSession): XDebugProcess = JupyterDapDebugProcess(notebookFile, session, cellPointer)
    })
  }
  catch (e: Exception) {
    // Logged and not rethrown: callers get null instead of an exception.
    JupyterRemoteDebugLog.LOG.warn("Failed to start the remote debug session for ${virtualFile.path}", e)
    // The session never started, so no session end will clear the mark; it is cleared here so the
    // notebook is not left marked as debugged.
    JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(JupyterDebugSessionPath(notebookFile))
    null
  }
}
