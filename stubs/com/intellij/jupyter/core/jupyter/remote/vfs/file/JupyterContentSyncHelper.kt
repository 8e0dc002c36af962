// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.remote.vfs.file

import com.intellij.jupyter.core.jupyter.connections.server.JupyterServers
import com.intellij.notebooks.core.remote.JupyterRemotePath
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

object JupyterContentSyncHelper {
  val uploads: MutableList<Pair<VirtualFile, JupyterRemotePath>> = CopyOnWriteArrayList()

  suspend fun uploadFileToRemote(file: VirtualFile, remotePath: JupyterRemotePath) {
    uploads.add(file to remotePath)
    val server = JupyterServers.getInstance().findByAuthority(remotePath.authority) ?: return
    server.client.fileContentsApi.uploadFile(remotePath, file.contentsToByteArray())
  }
}
