// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.exceptions

import com.intellij.openapi.vfs.VirtualFile

open class JupyterExecutionException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause) {
  /** Shows the error its own way; false when the host should show it (plain: false). */
  open suspend fun customShowErrorToUser(): Boolean = false
}

/** An error whose notification was already shown (or must not be). */
class JupyterIgnoreNotificationException : RuntimeException()

class JupyterKernelDoesNotExistsException(val file: VirtualFile, val kernelName: String?) :
  RuntimeException("Kernel '$kernelName' does not exist for ${file.name}")
