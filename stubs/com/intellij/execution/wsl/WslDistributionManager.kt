// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.wsl

import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

class WslDistributionManager {
  private val distributions = ConcurrentHashMap<String, WSLDistribution>()

  fun getOrCreateDistributionByMsId(msId: String): WSLDistribution = distributions.computeIfAbsent(msId) { WSLDistribution(it) }

  companion object {
    private val instance = WslDistributionManager()

    @JvmStatic
    fun getInstance() = instance
  }
}

class WSLDistribution(val msId: String) {
  fun getWslPath(windowsPath: Path): String? {
    val path = windowsPath.toString().replace('\\', '/')
    if (path.length < 2 || path[1] != ':' || !path[0].isLetter()) return null
    // The mount root is fixed at /mnt/ here, while the IDE reads the distribution's configured
    // root.
    return "/mnt/${path[0].lowercaseChar()}${path.substring(2)}"
  }
}

class WslPath(val distributionId: String) {
  companion object {
    @JvmStatic
    fun parseWindowsUncPath(windowsUncPath: String): WslPath? {
      val path = windowsUncPath.replace('\\', '/')
      val prefix = listOf("//wsl$/", "//wsl.localhost/").firstOrNull { path.startsWith(it, ignoreCase = true) } ?: return null
      return path.substring(prefix.length).substringBefore('/').takeIf { it.isNotEmpty() }?.let { WslPath(it) }
    }
  }
}
