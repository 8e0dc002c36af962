package com.intellij.jupyter.py.connections.server

import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.server.JupyterServer

/**
 * A server reached over the JupyterLab (Jupyter Server) REST API, as the managed JupyterLab start
 * creates it. Such a server also serves the notebook pages a browser can open.
 */
class JupyterlabServer(connectionParameters: JupyterConnectionParameters) : JupyterServer(connectionParameters) {
  /**
   * Prints only the URI of the connection parameters; the token and config are left out.
   */
  override fun toString(): String = "JupyterlabServer(${connectionParameters.uri})"
}
