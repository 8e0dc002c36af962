// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util

object PlatformUtils {
  private fun getPlatformPrefix(): String = System.getProperty("idea.platform.prefix", "")

  @JvmStatic
  fun isDataSpell(): Boolean = getPlatformPrefix() == "DataSpell"
}
