// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.wsl

class WslPath(val distributionId: String) {
  companion object {
    private val UNC_PREFIXES = listOf("//wsl$/", "//wsl.localhost/")

    @JvmStatic
    fun parseWindowsUncPath(windowsUncPath: String): WslPath? {
      val path = windowsUncPath.replace('\\', '/')
      val prefix = UNC_PREFIXES.firstOrNull { path.startsWith(it, ignoreCase = true) } ?: return null
      val distributionId = path.substring(prefix.length).substringBefore('/')
      return if (distributionId.isEmpty()) null else WslPath(distributionId)
    }
  }
}
