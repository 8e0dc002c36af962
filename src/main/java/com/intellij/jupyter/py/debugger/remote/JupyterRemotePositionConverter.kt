package com.intellij.jupyter.py.debugger.remote

import com.intellij.jupyter.py.debugger.JupyterPositionConverter
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.python.debugger.PyLocalPositionConverter
import com.jetbrains.python.debugger.PySourcePosition

/**
 * Shows the frames of a kernel on a configured (remote) server. The frames name the notebook by the
 * path of its file, which is a URL when the notebook lives in a non-local file system; the lines are
 * numbered as [JupyterPositionConverter] numbers them.
 */
class JupyterRemotePositionConverter : PyLocalPositionConverter() {
  override fun convertFromPython(position: PySourcePosition, frameName: String?): XSourcePosition? {
    val path = position.file
    // A path containing `://` is tried as a URL first; when that finds nothing, or there is no
    // separator, it is looked up as a local path. A path found by neither gives null.
    val file = (if (path.contains(URL_SEPARATOR)) VirtualFileManager.getInstance().findFileByUrl(path) else null)
               ?: LocalFileSystem.getInstance().findFileByPath(path)
               ?: return null
    return JupyterPositionConverter.toEditorPosition(file, position.line)
  }

  private companion object {
    const val URL_SEPARATOR = "://"
  }
}
