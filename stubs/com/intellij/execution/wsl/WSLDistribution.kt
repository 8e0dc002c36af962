// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.wsl

import java.nio.file.Path

class WSLDistribution(val msId: String) {
  fun getWslPath(windowsPath: Path): String? {
    val path = windowsPath.toString().replace('\\', '/')
    if (path.length < 2 || path[1] != ':' || !path[0].isLetter()) return null
    return "/mnt/${path[0].lowercaseChar()}${path.substring(2)}"
  }
}
