package com.intellij.jupyter.py.helpers.command

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.debugger.JupyterDebugProcess
import com.intellij.jupyter.py.helpers.JupyterPyHelperProvider
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil

import java.nio.file.Path

/**
 * Builds Python source strings that are sent to a Jupyter kernel to set up the helper libraries.
 */
object JupyterPyHelperCommandBuilder {

  /**
   * Returns an empty string when no helper paths apply, so callers get no command at all rather
   * than a header alone.
   */
  fun createHelpersCommand(project: Project, virtualFile: BackedNotebookVirtualFile): String {
    val command = StringBuilder()
    command.append(JupyterDebugProcess.PYDEV_COMMAND_PREFIX)
    command.append(JupyterDebugProcess.DONT_WRITE_BYTECODE)

    val libsPaths = JupyterPyHelperProvider.getRequiredLibPaths(virtualFile, project)
    if (libsPaths.isEmpty()) {
      return "" // No paths, no action
    }

    // Each path becomes its own quoted literal, so with two paths the list reads ['a', 'b'].
    val joinedPaths = libsPaths.joinToString(", ") { it.toPythonPathLiteral() }

    // Relative paths are resolved against the kernel's working directory and inserted at index 0,
    // so the helpers win over installed packages of the same name. The membership test checks the
    // resolved path, the one that is inserted.
    command.append(
      """
            |def initPycharmLibs():
            |    import sys
            |    import os
            |    
            |    paths = [$joinedPaths]
            |    for path in paths:
            |        normed_path = os.path.normpath(path)
            |        os_valid_path = os.path.normpath(os.path.join(os.getcwd(), normed_path))
            |        if os_valid_path not in sys.path:
            |            sys.path.insert(0, os_valid_path)
            |    import importlib
            |    importlib.invalidate_caches()
            |initPycharmLibs()
            |del initPycharmLibs
            |""".trimMargin(),
    )

    // This import depends on the sys.path entries added just above, so it must stay after them.
    command.append(
      "from pydev_jupyter_utils import remove_imported_pydev_package\n" +
      "remove_imported_pydev_package()\ndel remove_imported_pydev_package\n",
    )

    return command.toString()
  }

  /**
   * The archive is extracted next to itself and then deleted: 'x/jupyter_debug.zip' becomes the
   * folder 'x/jupyter_debug'.
   */
  fun unzipOnServerCode(zipHelperRelativeSessionPath: Path): String {
    val safePath = zipHelperRelativeSessionPath.toPythonPathLiteral()
    return """
      |def jupyter_extract_zip():
      |  import zipfile
      |  import os
      |  import traceback
      |  zip_path = os.path.normpath($safePath)
      |  folder_path = os.path.splitext(zip_path)[0]  # gets 'jupyter_debug'
      |  with zipfile.ZipFile(zip_path, 'r') as zip_ref:
      |      zip_ref.extractall(folder_path)
      |  os.remove(zip_path)
      |jupyter_extract_zip()
      |del jupyter_extract_zip
      |
      """.trimMargin()
  }

  /**
   * Forward slashes are used first, so the only backslashes left to escape are ones inside names.
   */
  private fun Path.toPythonPathLiteral(): String {
    val systemIndependent = PathUtil.toSystemIndependentName(toString())
    // Escape backslashes and quotes so the path stays a single Python string literal
    val escaped = systemIndependent.replace("\\", "\\\\").replace("'", "\\'")
    return "'$escaped'"
  }
}
