// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.vfs

class VirtualFileManager private constructor() {
  fun findFileByUrl(url: String): VirtualFile? {
    val prefix = LocalFileSystem.PROTOCOL + "://"
    return if (url.startsWith(prefix)) LocalFileSystem.getInstance().findFileByPath(url.substring(prefix.length)) else null
  }

  companion object {
    private val instance = VirtualFileManager()

    @JvmStatic
    fun getInstance(): VirtualFileManager = instance
  }
}
