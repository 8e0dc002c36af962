// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.run

import com.intellij.openapi.module.Module

class PyRunConfigurationFactory {
  val createdConfigurations: MutableList<PythonRunConfiguration> = mutableListOf()

  fun createPythonScriptRunConfiguration(module: Module?, scriptFilePath: String): PythonRunConfiguration =
    PythonRunConfiguration(module, scriptFilePath).also { createdConfigurations.add(it) }

  companion object {
    private val INSTANCE = PyRunConfigurationFactory()

    @JvmStatic
    fun getInstance(): PyRunConfigurationFactory = INSTANCE
  }
}
