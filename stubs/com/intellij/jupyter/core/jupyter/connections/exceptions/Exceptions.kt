// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.exceptions

import com.intellij.openapi.vfs.VirtualFile

open class JupyterExecutionException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause) { open suspend fun customShowErrorToUser() = false }
class JupyterIgnoreNotificationException : RuntimeException()
class JupyterKernelDoesNotExistsException(val file: VirtualFile, val kernelName: String?) : RuntimeException("Kernel '$kernelName' does not exist for ${file.name}")
