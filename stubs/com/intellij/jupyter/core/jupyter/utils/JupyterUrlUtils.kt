// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.utils

import java.net.URI

object JupyterUrlUtils {
  fun validateUrl(text: String): Exception? {
    val uri = try { URI(text.trim()) } catch (e: Exception) { return IllegalArgumentException("Invalid URL: ${e.message}", e) }
    return if (uri.scheme?.lowercase() !in setOf("http", "https")) IllegalArgumentException("URL must start with http:// or https://")
    else if (uri.host.isNullOrEmpty()) IllegalArgumentException("URL has no host") else null
  }
}
