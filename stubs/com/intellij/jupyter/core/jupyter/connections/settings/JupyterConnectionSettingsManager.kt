// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.settings

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.settings.config.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.*

object JupyterConnectionSettingsManager {
  private val configs = CopyOnWriteArrayList<JupyterServerConfig>(listOf(JupyterManagedServerConfig(id = "managed-default")))
  private val configIdByFile = ConcurrentHashMap<VirtualFile, String>()
  val all get() = configs.toList()
  val defaultConfig get() = getConfig("managed-default") ?: configs.first()
  fun getConfig(id: String?) = configs.firstOrNull { it.id == id }
  fun addOrUpdateConfig(config: JupyterServerConfig) = configs.indexOfFirst { it.id == config.id }.let { if (it >= 0) configs.set(it, config) else configs.add(config) }
  fun setConfigForFile(file: VirtualFile, config: JupyterServerConfig) = addOrUpdateConfig(config).also { configIdByFile[keyOf(file)] = config.id }
  fun getConfigForVirtualFile(file: VirtualFile?, project: Project): JupyterServerConfig? = file?.let { getConfig(configIdByFile[keyOf(it)]) ?: defaultConfig }
  fun getConfigForVirtualFileOrDefault(file: VirtualFile, project: Project) = getConfigForVirtualFile(file, project) ?: defaultConfig
  fun getConnectionSettingsForAuthority(authority: String) = configs.firstOrNull { it.authority == authority }
  private fun keyOf(file: VirtualFile) = (file as? BackedNotebookVirtualFile)?.originFile ?: file
  fun getInstance() = this
}
