package com.intellij.jupyter.py.connections.managed.server

import com.intellij.execution.wsl.WslPath
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.statistics.executionType
import java.util.concurrent.TimeUnit

private val LOG = Logger.getInstance("#com.intellij.jupyter.py.connections.managed.server.JupyterWslAddress")

/**
 * Bounds the wait for `wsl.exe`, which may have to boot the distribution.
 */
private const val WSL_COMMAND_TIMEOUT_SECONDS = 10L

/**
 * The address the WSL distribution of a WSL SDK is reached at from this machine: the first address
 * `hostname -I` prints inside that distribution. Null for any other SDK, or when the distribution
 * cannot be found or does not answer.
 */
fun getWslIpAddress(sdk: Sdk): String? {
  if (!sdk.executionType.isWsl) return null
  val homePath = sdk.homePath ?: return null
  // A WSL SDK's home path is a UNC path into its distribution, like `\\wsl$\Ubuntu\usr\bin\python3`.
  val distribution = WslPath.parseWindowsUncPath(homePath)?.distributionId ?: run {
    LOG.warn("Cannot find the WSL distribution of $homePath")
    return null
  }
  return try {
    val process = ProcessBuilder("wsl.exe", "-d", distribution, "hostname", "-I")
      .redirectError(ProcessBuilder.Redirect.DISCARD)
      .start()
    if (!process.waitFor(WSL_COMMAND_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
      // On timeout the process is killed and no address is returned.
      process.destroyForcibly()
      LOG.warn("WSL distribution $distribution did not report its address in time")
      return null
    }
    val output = process.inputStream.bufferedReader().use { it.readText() }
    if (process.exitValue() != 0) {
      LOG.warn("Getting the address of WSL distribution $distribution failed with exit code ${process.exitValue()}")
      return null
    }
    output.trim().split(Regex("\\s+")).firstOrNull { it.isNotEmpty() }
  }
  catch (e: Exception) {
    LOG.warn("Cannot get the address of WSL distribution $distribution", e)
    null
  }
}
