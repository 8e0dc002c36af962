// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.Files

object FileUtil {
  @JvmStatic
  fun toSystemIndependentName(path: String): String = path.replace('\\', '/')

  @JvmStatic
  @JvmOverloads
  fun createTempFile(prefix: String, suffix: String?, deleteOnExit: Boolean = false): File =
    Files.createTempFile(prefix, suffix).toFile().also { if (deleteOnExit) it.deleteOnExit() }

  /**
   * The suffix goes before the random part here, while IntelliJ puts it after.
   */
  @JvmStatic
  fun createTempDirectory(prefix: String, suffix: String?, deleteOnExit: Boolean = false): File =
    Files.createTempDirectory(prefix + (suffix ?: "")).toFile().also { if (deleteOnExit) it.deleteOnExit() }
}
