// Plain stand-in of the plug-in's kernel websocket client: only what this plug-in calls.
package com.intellij.jupyter.py.connections.managed

import com.intellij.jupyter.core.jupyter.connections.server.JupyterServer
import com.intellij.jupyter.core.jupyter.connections.server.JupyterSessionData
import com.intellij.openapi.project.Project

/** The client of one kernel session on a JupyterLab server: holds what it was created with, opens no socket. */
class JupyterlabKernelClient(val project: Project, val server: JupyterServer, val sessionData: JupyterSessionData)
