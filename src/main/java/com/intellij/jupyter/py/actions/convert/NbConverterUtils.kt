/*
 * Runs nbconvert as a Python module on a notebook file and returns what it prints to stdout. The
 * SDK is taken from the file's module, or else from the project. The two `ensure…` helpers install
 * nbconvert or playwright into a given SDK only when the package manager reports it missing.
 */
package com.intellij.jupyter.py.actions.convert

import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.packaging.management.hasInstalledPackage
import com.jetbrains.python.packaging.management.ui.PythonPackageManagerUI
import com.jetbrains.python.packaging.management.ui.installPackageBackground
import com.jetbrains.python.sdk.PythonExecuteUtils
import com.jetbrains.python.sdk.PythonSdkType
import com.jetbrains.python.sdk.getPythonSdk
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object NbConverterUtils {
  private const val PLAYWRIGHT_PACKAGE_NAME = "playwright"
  private const val NBCONVERT_PACKAGE_NAME = "nbconvert"

  /**
   * The package is installed only when the installed-package check comes back false.
   */
  suspend fun ensureNbConvertInstalled(project: Project, sdk: Sdk) {
    val managerUI = PythonPackageManagerUI.forSdk(project, sdk)
    val isNbConvertInstalled = managerUI.manager.hasInstalledPackage(NBCONVERT_PACKAGE_NAME)
    if (isNbConvertInstalled) return

    managerUI.installPackageBackground(NBCONVERT_PACKAGE_NAME)
  }

  suspend fun ensurePlaywrightInstalled(project: Project, sdk: Sdk) {
    val managerUI = PythonPackageManagerUI.forSdk(project, sdk)
    val isPlaywrightInstalled = managerUI.manager.hasInstalledPackage(PLAYWRIGHT_PACKAGE_NAME)
    if (isPlaywrightInstalled) return

    managerUI.installPackageBackground(PLAYWRIGHT_PACKAGE_NAME)
  }

  val DEFAULT_TIMEOUT: Duration = 5.seconds

  /**
   * Because the vararg follows the defaulted timeout, passing extra nbconvert arguments by
   * position also requires passing a timeout.
   */
  suspend fun execNbConvertExportCode(
    project: Project, file: VirtualFile,
    format: String,
    timeout: Duration = DEFAULT_TIMEOUT,
    vararg nbconvertArgs: String
  ): String {
    // `error` throws IllegalStateException, so a file with no resolvable SDK fails before anything
    // runs.
    val sdk = findSdk(file, project) ?: error("Cannot find sdk for ${file.path}")

    if (sdk.sdkType !is PythonSdkType) error("SDK ${sdk.sdkType} is not python")

    // For example, format "html", path "/a/n.ipynb" and extra "--stdout" give ["--to", "html",
    // "/a/n.ipynb", "--stdout"].
    val runArgs = listOf(
      "--to", format,
      file.path,
      *nbconvertArgs
    )

    val output = PythonExecuteUtils.executePyModuleScript(project, sdk, "nbconvert", runArgs, timeout)

    // Any nonzero exit code throws with the whole process output attached, so stdout is returned
    // only on exit code 0.
    if (output.exitCode != 0) throw JupyterNbConvertOperationException(output)

    return output.stdout
  }

  // Falls back to the project SDK when the file's module has no Python SDK
  private fun findSdk(virtualFile: VirtualFile, project: Project): Sdk? {
    // The module may be null for a file outside every module.
    val module = ModuleUtil.findModuleForFile(virtualFile, project)
    val sdk = PythonSdkUtil.findPythonSdk(module)

    return sdk ?: getPythonSdk(project)
  }
}
