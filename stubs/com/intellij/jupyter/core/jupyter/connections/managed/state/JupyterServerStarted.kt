// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.managed.state

import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters

data class JupyterServerStarted(val connectionParameters: JupyterConnectionParameters)
