/*
 * Supplies helper paths for notebooks whose Python SDK runs under WSL, translating each local
 * helper path into the form seen inside the distribution. getPaths resolves the distribution's
 * msId from the SDK and asks WslDistributionManager for that distribution. It then maps each path
 * through the distribution, falling back to a manual /mnt/ drive mapping when no distribution or
 * mapped path is available.
 */
package com.intellij.jupyter.py.helpers.providers

import com.intellij.execution.wsl.WSLDistribution
import com.intellij.execution.wsl.WslDistributionManager
import com.intellij.execution.wsl.WslPath
import com.intellij.execution.wsl.target.WslTargetEnvironmentConfiguration
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.helpers.JupyterPyHelperProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.io.FileUtil
import com.jetbrains.python.statistics.getExecutionType
import com.jetbrains.python.target.PyTargetAwareAdditionalData

import java.nio.file.Path
import java.nio.file.Paths

class WslPyHelperProvider : JupyterPyHelperProvider {

  override fun isApplicable(file: BackedNotebookVirtualFile, project: Project): Boolean {
    val sdk = JupyterPyHelperProvider.getSdk(file, project)
    return sdk?.getExecutionType()?.isWsl ?: false
  }

  override val serverRoot: Path
    get() = error("Server root does not exist for WSL local mounts")

  override fun getPaths(file: BackedNotebookVirtualFile, project: Project): List<Path> {
    // Throws IllegalStateException when no SDK is found, whereas isApplicable just returns false
    // in that case.
    val sdk = JupyterPyHelperProvider.getSdk(file, project) ?: error("WslPyHelperProvider: Python SDK not found")

    val msId = getWslMsId(sdk)
    val distribution: WSLDistribution? = msId?.let {
      WslDistributionManager.getInstance().getOrCreateDistributionByMsId(it)
    }
    return JupyterPyHelperProvider.getLocalPaths().map {
      val wslPath: String = distribution?.getWslPath(it) ?: mapToWslManually(it)
      Paths.get(wslPath)
    }
  }

  private fun getWslDistribution(sdk: Sdk): WSLDistribution? {
    val homePath = sdk.homePath ?: return null
    val wslPath = WslPath.parseWindowsUncPath(homePath)
    return wslPath?.let { WslDistributionManager.getInstance().getOrCreateDistributionByMsId(it.distributionId) }
  }

  private fun mapToWslManually(path: Path): String {
    val p = FileUtil.toSystemIndependentName(path.toString())
    // Drive-letter paths become mount paths, e.g. C:/Users/me/helpers gives
    // /mnt/c/Users/me/helpers; any other path is kept as it is.
    return (if (p.length >= 3 && p[1] == ':') "/mnt/${p[0].lowercaseChar()}${p.substring(2)}" else p)
      .replaceFirst("\\", "/")
  }

  private fun getWslMsId(sdk: Sdk): String? {
    // Prefers the distribution named in a WSL target configuration, then falls back to parsing the
    // SDK home path as a Windows UNC path; returns null if neither yields an id.
    val data = sdk.sdkAdditionalData
    if (data is PyTargetAwareAdditionalData) {
      val config = data.targetEnvironmentConfiguration
      if (config is WslTargetEnvironmentConfiguration) {
        return config.distribution?.msId
      }
    }
    val homePath = sdk.homePath ?: return null
    val path = WslPath.parseWindowsUncPath(homePath)
    return path?.distributionId
  }
}
