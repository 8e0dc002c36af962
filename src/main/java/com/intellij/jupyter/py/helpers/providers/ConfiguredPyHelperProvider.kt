/*
 * Supplies helper-library paths for notebooks on a configured Jupyter server, where the helpers
 * sit in an uploaded folder named after PyRemoteLibUploader.remoteLibName. It applies only when
 * the file's connection config is a JupyterConfiguredServerConfig. It builds paths relative to the
 * notebook's session path so that they climb back up to the server root.
 */
package com.intellij.jupyter.py.helpers.providers

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.withStartSlash
import com.intellij.jupyter.py.helpers.JupyterPyHelperLibs
import com.intellij.jupyter.py.helpers.JupyterPyHelperProvider
import com.intellij.jupyter.py.helpers.upload.PyRemoteLibUploader
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil

import java.nio.file.Path
import java.nio.file.Paths

class ConfiguredPyHelperProvider : JupyterPyHelperProvider {
  /**
   * The upload folder, addressed from the server root with a leading slash.
   */
  override val serverRoot: Path = Paths.get(PyRemoteLibUploader.remoteLibName.withStartSlash())

  override fun isApplicable(file: BackedNotebookVirtualFile, project: Project): Boolean {
    val config = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFile(file, project)
    return config is JupyterConfiguredServerConfig
  }

  override fun getPaths(file: BackedNotebookVirtualFile, project: Project): List<Path> =
    getHelpersPaths(project, file)

  private fun getHelpersPaths(project: Project, virtualFile: BackedNotebookVirtualFile): List<Path> {
    val helpersLibDirectoryName = StringUtil.escapeCharCharacters(PyRemoteLibUploader.remoteLibName)

    // Without a running session there is no notebook location to climb from, so no paths are
    // returned.
    val session = JupyterExecutionManager.getInstance(project, virtualFile).session ?: return emptyList()
    val sessionPath = Paths.get(session.pathFromRoot)
    // Walks up one level per parent directory of the notebook: the session path a/b/nb.ipynb has 3
    // names, giving ../../, while a notebook at the root gives '.'.
    val subDirPrefix = if (sessionPath.nameCount == 1) "." else "../".repeat(sessionPath.nameCount - 1)

    val helpersPathDir = Paths.get(subDirPrefix).resolve(Paths.get(helpersLibDirectoryName))

    val helpersPath = helpersPathDir.resolve(JupyterPyHelperLibs.HELPERS_PACKAGE)
    val helpersProPath = helpersPathDir.resolve(JupyterPyHelperLibs.HELPERS_PRO_PACKAGE)

    return listOf(helpersPath, helpersProPath)
  }
}
