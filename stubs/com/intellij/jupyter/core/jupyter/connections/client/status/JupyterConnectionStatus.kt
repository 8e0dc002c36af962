// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.client.status

sealed class JupyterConnectionStatus {
  class NotStarted : JupyterConnectionStatus()
  data object Disposed : JupyterConnectionStatus()
  class Failed(val exception: Throwable) : JupyterConnectionStatus()
  class Success : JupyterConnectionStatus()
}
