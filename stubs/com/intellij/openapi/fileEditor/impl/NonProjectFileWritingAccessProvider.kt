// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap
object NonProjectFileWritingAccessProvider {
  private val allowed = ConcurrentHashMap.newKeySet<VirtualFile>()
  fun allowWriting(files: Collection<VirtualFile>) { allowed.addAll(files) }
}
