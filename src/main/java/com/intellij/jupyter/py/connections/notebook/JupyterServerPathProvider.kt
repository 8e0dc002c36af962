package com.intellij.jupyter.py.connections.notebook

import com.intellij.jupyter.core.jupyter.connections.server.JupyterServer
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.py.connections.managed.PyManagedJupyterServerRunner
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

object JupyterServerPathProvider {
  /**
   * The notebook's path relative to the folder the server serves, with `/` separators. A managed
   * server serves the folder it was started in; any other server is taken to serve the project's
   * folder. A notebook outside that folder is addressed by its file name.
   */
  fun getNotebookPath(project: Project, file: VirtualFile, server: JupyterServer): String {
    val notebookPath = file.toNioPath().toAbsolutePath().normalize()
    val rootDirectory = getServerRoot(project, server)?.toAbsolutePath()?.normalize()
    // startsWith compares whole path components, so `/proj2/a.ipynb` does not lie under `/proj`.
    if (rootDirectory == null || !notebookPath.startsWith(rootDirectory) || notebookPath == rootDirectory) {
      return file.name
    }
    // For example, root `/home/u/proj` and notebook `/home/u/proj/sub/a.ipynb` give `sub/a.ipynb`,
    // with `/` on every OS.
    return rootDirectory.relativize(notebookPath).joinToString("/")
  }

  private fun getServerRoot(project: Project, server: JupyterServer): Path? {
    val config = server.connectionParameters.config
    if (config is JupyterManagedServerConfig) {
      // A running server without a root directory gives null, so its notebooks are addressed by
      // file name. A managed server that is not running falls back to the project folder.
      PyManagedJupyterServerRunner.getRunningServer(config)?.let { return it.rootDirectory }
    }
    return project.basePath?.let { Path.of(it) }
  }
}
