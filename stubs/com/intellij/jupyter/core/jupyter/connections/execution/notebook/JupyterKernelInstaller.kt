// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.notebook

import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

fun interface JupyterKernelInstaller {
  suspend fun install(project: Project): Boolean
  companion object {
    private val all = ConcurrentHashMap<String, JupyterKernelInstaller>()
    fun register(kernelName: String, installer: JupyterKernelInstaller) = all.put(kernelName, installer)
    fun findInstaller(kernelName: String) = all[kernelName]
  }
}
