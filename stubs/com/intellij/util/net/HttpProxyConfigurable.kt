// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.net

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent
import javax.swing.JPanel

class HttpProxyConfigurable : Configurable {
  override fun getDisplayName(): String = "HTTP Proxy"

  override fun createComponent(): JComponent = JPanel()

  override fun isModified(): Boolean = false

  override fun apply() {}
}
