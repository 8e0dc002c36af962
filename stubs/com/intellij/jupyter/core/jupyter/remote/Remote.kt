// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.remote.vfs

import com.intellij.notebooks.core.remote.JupyterRemotePath
import com.intellij.openapi.vfs.VirtualFile

open class JupyterRemoteVirtualFile(val remotePath: JupyterRemotePath) : VirtualFile() {
  override fun getName() = remotePath.path.substringAfterLast('/')
  override fun getPath() = "/" + remotePath.path
  override fun getUrl() = "jupyter-remote://${remotePath.authority}/${remotePath.path}"
}
