// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.vfs

import java.io.File

object VfsUtil {
  /**
   * refreshIfNeeded is ignored, since the lookup always reads the disk.
   */
  @JvmStatic
  fun findFileByIoFile(file: File, refreshIfNeeded: Boolean): VirtualFile? = LocalFileSystem.getInstance().findFileByIoFile(file)
}
