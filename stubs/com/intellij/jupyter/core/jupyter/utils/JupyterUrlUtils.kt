// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.utils

import java.net.URI

object JupyterUrlUtils {
  fun validateUrl(text: String): Exception? {
    val uri = try {
      URI(text.trim())
    }
    catch (e: Exception) {
      return IllegalArgumentException("Invalid URL: ${e.message}", e)
    }
    if (uri.scheme?.lowercase() !in setOf("http", "https")) return IllegalArgumentException("URL must start with http:// or https://")
    if (uri.host.isNullOrEmpty()) return IllegalArgumentException("URL has no host")
    return null
  }
}
