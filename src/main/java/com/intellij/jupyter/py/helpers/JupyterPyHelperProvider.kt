/*
 * Finds, for a notebook, the helper library paths and the helper server root by asking the
 * providers registered on an extension point, and finds the Python SDK of the notebook's module.
 * Both lookups use the first provider in the extension list whose isApplicable returns true for
 * the notebook.
 */
package com.intellij.jupyter.py.helpers

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.python.community.helpersLocator.PythonHelpersLocator
import com.jetbrains.python.sdk.PythonSdkUtil
import java.nio.file.Path

interface JupyterPyHelperProvider {
  val serverRoot: Path
  fun isApplicable(file: BackedNotebookVirtualFile, project: Project) : Boolean
  fun getPaths(file: BackedNotebookVirtualFile, project: Project): List<Path>


  companion object {
    private val EP: ExtensionPointName<JupyterPyHelperProvider> = ExtensionPointName("com.intellij.jupyter.core.jupyterPyHelperProvider")

    // The local paths skip the extension point and resolve both helper package names inside the
    // bundled Python helpers.
    fun getLocalPaths(): List<Path> {
      return listOf(
        PythonHelpersLocator.findPathInHelpers(JupyterPyHelperLibs.HELPERS_PACKAGE),
        PythonHelpersLocator.findPathInHelpers(JupyterPyHelperLibs.HELPERS_PRO_PACKAGE)
      )
    }

    fun getRequiredLibPaths(file: BackedNotebookVirtualFile, project: Project): List<Path> {
      // With no applicable provider the result is an empty list, not an error.
      return EP.extensionList.firstOrNull{it.isApplicable(file, project)}?.getPaths(file, project) ?: emptyList()
    }

    fun getHelperServerRoot(file: BackedNotebookVirtualFile, project: Project): Path {
      // Unlike getRequiredLibPaths, a missing provider here throws IllegalStateException.
      return EP.extensionList.firstOrNull{it.isApplicable(file, project)}?.serverRoot
             ?: throw IllegalStateException("Server root is not found")
    }

    fun getSdk(
      file: BackedNotebookVirtualFile,
      project: Project
    ): Sdk? {
      // The module is looked up through the notebook's underlying file, not the wrapping virtual
      // file.
      val module = ModuleUtilCore.findModuleForFile(file.file, project)
      return PythonSdkUtil.findPythonSdk(module)
    }
  }
}
