// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections

import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import java.net.URI

data class JupyterConnectionParameters(val uri: URI, val token: String? = null, val config: JupyterServerConfig? = null) {
  val configId get() = config?.id
  fun getHttpParams() = JupyterHttpParams(uri)
}
class JupyterHttpParams(private val uri: URI) { fun toURI() = uri }
