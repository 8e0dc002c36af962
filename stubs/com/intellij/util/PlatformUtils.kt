// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util

object PlatformUtils {
  @JvmStatic
  fun isDataSpell(): Boolean = System.getProperty("host.edition") == "data-science"
}
