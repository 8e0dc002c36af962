// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.remote.projectView.node

import com.intellij.notebooks.core.remote.JupyterRemotePath
import com.intellij.pom.Navigatable

open class JupyterRemoteServerNode(val remotePath: JupyterRemotePath) : Navigatable
