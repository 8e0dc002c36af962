// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.target

/**
 * This holds plain strings, whereas IntelliJ holds target values that are resolved later against
 * the environment.
 */
class TargetedCommandLine(val exePath: String, val parameters: List<String>, val workingDirectory: String?, val environmentVariables: Map<String, String>) {
  override fun toString() = (listOf(exePath) + parameters).joinToString(" ")
}

class TargetedCommandLineBuilder(request: TargetEnvironmentRequest) {
  private var exePath = ""
  private var workingDirectory: String? = null
  private val parameters = mutableListOf<String>()
  private val environmentVariables = linkedMapOf<String, String>()

  fun setExePath(exePath: String) {
    this.exePath = exePath
  }

  fun addParameter(parameter: String) {
    parameters += parameter
  }

  fun setWorkingDirectory(workingDirectory: String) {
    this.workingDirectory = workingDirectory
  }

  fun addEnvironmentVariable(name: String, value: String) {
    environmentVariables[name] = value
  }

  fun build() = TargetedCommandLine(exePath, parameters.toList(), workingDirectory, environmentVariables.toMap())
}
