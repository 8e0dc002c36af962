// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.net

import com.intellij.openapi.options.Configurable

class HttpProxyConfigurable : Configurable {
  override fun getDisplayName(): String = "HTTP Proxy"

  override fun isModified(): Boolean = false

  override fun apply() {}
}
