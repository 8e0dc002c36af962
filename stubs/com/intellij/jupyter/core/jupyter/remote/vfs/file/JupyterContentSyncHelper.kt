// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.remote.vfs.file

import com.intellij.jupyter.core.jupyter.connections.server.JupyterServers
import com.intellij.notebooks.core.remote.JupyterRemotePath
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

object JupyterContentSyncHelper {
  val uploads = CopyOnWriteArrayList<Pair<VirtualFile, JupyterRemotePath>>()
  suspend fun uploadFileToRemote(file: VirtualFile, remotePath: JupyterRemotePath) {
    uploads.add(file to remotePath)
    JupyterServers.getInstance().findByAuthority(remotePath.authority)?.client?.fileContentsApi?.uploadFile(remotePath, file.contentsToByteArray())
  }
}
