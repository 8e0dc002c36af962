// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.settings

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class JupyterConnectionSettingsManager {
  private val configs = CopyOnWriteArrayList<JupyterServerConfig>(listOf(JupyterManagedServerConfig(id = DEFAULT_MANAGED_ID)))
  private val configIdByFile = ConcurrentHashMap<VirtualFile, String>()

  val all: List<JupyterServerConfig> get() = configs.toList()

  val defaultConfig: JupyterServerConfig
    get() = configs.firstOrNull { it.id == DEFAULT_MANAGED_ID } ?: configs.first()

  fun getConfig(id: String?): JupyterServerConfig? = configs.firstOrNull { it.id == id }

  fun addOrUpdateConfig(config: JupyterServerConfig) {
    val index = configs.indexOfFirst { it.id == config.id }
    if (index >= 0) configs[index] = config else configs.add(config)
  }

  fun setConfigForFile(file: VirtualFile, config: JupyterServerConfig) {
    addOrUpdateConfig(config)
    configIdByFile[keyOf(file)] = config.id
  }

  fun getConfigForVirtualFile(file: VirtualFile?, project: Project): JupyterServerConfig? {
    file ?: return null
    return configIdByFile[keyOf(file)]?.let(::getConfig) ?: defaultConfig
  }

  fun getConfigForVirtualFileOrDefault(file: VirtualFile, project: Project): JupyterServerConfig =
    getConfigForVirtualFile(file, project) ?: defaultConfig

  fun getConnectionSettingsForAuthority(authority: String): JupyterServerConfig? =
    configs.firstOrNull { it.authority == authority }

  private fun keyOf(file: VirtualFile): VirtualFile = (file as? BackedNotebookVirtualFile)?.originFile ?: file

  companion object {
    const val DEFAULT_MANAGED_ID: String = "managed-default"

    private val instance = JupyterConnectionSettingsManager()

    fun getInstance(): JupyterConnectionSettingsManager = instance
  }
}
