/*
 * Supplies the pydev-based notebook debug runner: it accepts Python notebooks whose SDK is not
 * remote and hands session creation unchanged to PyJupyterDebugRunner.
 */
package com.intellij.jupyter.py.debugger.common

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.py.debugger.pydev.PyJupyterDebugRunner
import com.intellij.jupyter.py.helper.isPyNotebook
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.legacy.PythonSdkUtil

class PydevJupyterDebugRunnerProvider : JupyterPyDebugRunnerProvider {
  override fun isSuitable(notebookSession: JupyterNotebookSession, sdk: Sdk?, virtualFile: BackedNotebookVirtualFile): Boolean {
    // Only the file type and the SDK's remoteness are checked; notebookSession is ignored, and
    // whether a null sdk passes is decided by PythonSdkUtil.isRemote.
    return isPyNotebook(virtualFile) && !PythonSdkUtil.isRemote(sdk)
  }

  override suspend fun createDebugSession(
    project: Project,
    notebookVirtualFile: BackedNotebookVirtualFile,
    cellPointer: NotebookIntervalPointer,
    notebookSession: JupyterNotebookSession,
  ) {
    // Suitability is not checked again here, so callers are expected to have called isSuitable
    // first.
    PyJupyterDebugRunner.createDebugSession(project, notebookVirtualFile, cellPointer, notebookSession)
  }
}
