// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util

object PathUtil {
  @JvmStatic
  fun toSystemIndependentName(path: String?): String = path?.replace('\\', '/') ?: ""
}
