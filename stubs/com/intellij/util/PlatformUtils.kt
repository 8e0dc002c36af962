// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util

/** The running edition comes from system property `idea.platform.prefix` (unset: none of the named ones). */
object PlatformUtils {
  private fun getPlatformPrefix(): String = System.getProperty("idea.platform.prefix", "")

  @JvmStatic
  fun isDataSpell(): Boolean = getPlatformPrefix() == "DataSpell"
}
