// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.run

import com.intellij.execution.ExecutionException
import com.intellij.execution.filters.Filter
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import java.net.InetAddress
import java.net.ServerSocket

class PythonRunConfiguration(val module: Module?, val scriptName: String) {
  var workingDirectory: String? = null
  var isShowCommandLineAfterwards = false
}

object PyRunConfigurationFactory {
  val createdConfigurations = mutableListOf<PythonRunConfiguration>()
  fun getInstance() = this
  fun createPythonScriptRunConfiguration(module: Module?, scriptFilePath: String) = PythonRunConfiguration(module, scriptFilePath).also { createdConfigurations.add(it) }
}

object PythonCommandLineState {
  fun createServerSocket() = try {
    ServerSocket(0, 0, InetAddress.getLoopbackAddress())
  }
  catch (e: Exception) {
    throw ExecutionException("Failed to find free socket port", e)
  }
}

object PythonInterpreterTargetEnvironmentFactory {
  class TargetInterpreter(val targetEnvironmentRequest: com.intellij.execution.target.TargetEnvironmentRequest)
  /**
   * The SDK and project are ignored here and a local request is always made, even for an SDK that
   * the IDE would run on another target.
   */
  fun findPythonTargetInterpreter(sdk: Sdk, project: Project) = TargetInterpreter(LocalTargetEnvironmentRequest())
}

class PythonTracebackFilter(project: Project) : Filter
