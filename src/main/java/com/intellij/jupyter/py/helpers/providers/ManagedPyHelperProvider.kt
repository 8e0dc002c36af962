/*
 * Supplies helper paths for notebooks on a managed Jupyter server, returning the local helper
 * paths unchanged, without the WSL translation that WslPyHelperProvider performs.
 */
package com.intellij.jupyter.py.helpers.providers

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.py.helpers.JupyterPyHelperProvider
import com.intellij.openapi.project.Project
import com.jetbrains.python.statistics.getExecutionType

import java.nio.file.Path

class ManagedPyHelperProvider : JupyterPyHelperProvider {
  override fun isApplicable(file: BackedNotebookVirtualFile, project: Project): Boolean {
    val config = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFile(file, project)
    val isManaged = config is JupyterManagedServerConfig
    val sdk = JupyterPyHelperProvider.getSdk(file, project)
    // A missing SDK or execution type counts as non-WSL; WSL interpreters are left to
    // WslPyHelperProvider, whose isApplicable accepts exactly that case.
    val wsl = sdk?.getExecutionType()?.isWsl ?: false
    return isManaged && !wsl
  }

  override val serverRoot: Path
    get() = error("Server root is not exists for managed server")

  override fun getPaths(file: BackedNotebookVirtualFile, project: Project): List<Path> {
    return JupyterPyHelperProvider.getLocalPaths()
  }
}
