// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.python.community.helpersLocator

import java.nio.file.Path

object PythonHelpersLocator {
  private val helpersRoot: Path
    get() = Path.of(System.getProperty("python.helpers.path") ?: Path.of(System.getProperty("java.io.tmpdir"), "python-helpers").toString())

  @JvmStatic
  fun findPathInHelpers(name: String): Path = helpersRoot.resolve(name)
}
