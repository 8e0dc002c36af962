/*
 * Chooses the file icon for Python Jupyter notebooks. It returns null for any file it does not
 * handle. Otherwise it asks the file's execution manager whether a session exists and, if so, maps
 * the current kernel state to an icon. Without a session it shows the plain Jupyter icon.
 */
package com.intellij.jupyter.py.connections.execution

import com.intellij.ide.FileIconProvider
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.connections.execution.message.getIconForKernelState
import com.intellij.jupyter.core.jupyter.helper.getJupyterNotebookOrNull
import com.intellij.jupyter.py.helper.isPyNotebook
import com.intellij.notebooks.jupyter.core.icons.JupyterCoreIcons
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

/**
 * Shows the kernel state icon for python notebooks that have a session, the Jupyter icon otherwise
 */
internal class JupyterPyRunningNotebookFileIconProvider : FileIconProvider {
  override fun getIcon(file: VirtualFile, flags: Int, project: Project?): Icon? {
    // Without a project there is no execution manager to query.
    if (project == null) return null
    val notebook = file.getJupyterNotebookOrNull() ?: return null
    if (!notebook.isPyNotebook) return null

    val hasSession = JupyterExecutionManager.getInstance(project, file).hasSession()
    return if (hasSession) {
      val state = JupyterExecutionManager.getInstance(project, file).kernelState
      state.getIconForKernelState()
    }
    else {
      JupyterCoreIcons.StatusBarJupyter
    }
  }
}
