/*
 * Selects and starts a remote debug session for Python notebooks whose SDK is remote. isSuitable
 * accepts a file only when it is a Python notebook and PythonSdkUtil reports the SDK as remote.
 * createDebugSession then passes the backing file, the notebook file and the cell pointer to
 * startRemoteDebugSession on the EDT.
 */
package com.intellij.jupyter.py.debugger.remote

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.py.debugger.common.JupyterPyDebugRunnerProvider
import com.intellij.jupyter.py.helper.isPyNotebook
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeprecatedJupyterPyDapDebugRunnerProvider : JupyterPyDebugRunnerProvider {
    /**
     * Both checks must hold. A null sdk is passed straight to PythonSdkUtil.isRemote, so its
     * result decides that case.
     */
    override fun isSuitable(notebookSession: JupyterNotebookSession, sdk: Sdk?, virtualFile: BackedNotebookVirtualFile): Boolean {
        return isPyNotebook(virtualFile) && PythonSdkUtil.isRemote(sdk)
    }

    override suspend fun createDebugSession(
        project: Project,
        notebookVirtualFile: BackedNotebookVirtualFile,
        cellPointer: NotebookIntervalPointer,
        notebookSession: JupyterNotebookSession,
    ) {
        // The backing file is read before the switch to the EDT and passed along with the notebook
        // file itself.
        val virtualFile = notebookVirtualFile.file
        withContext(Dispatchers.EDT) {
            startRemoteDebugSession(project, virtualFile, notebookVirtualFile, cellPointer)
        }
    }
}
