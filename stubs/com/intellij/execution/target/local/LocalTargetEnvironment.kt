// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.target.local

import com.intellij.execution.target.HostPort
import com.intellij.execution.target.ResolvedPortBinding
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironment.*
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.openapi.progress.ProgressIndicator
import java.io.File

/**
 * Upload and download volumes are not mapped here, unlike the IDE's local environment.
 */
class LocalTargetEnvironment(request: LocalTargetEnvironmentRequest) : TargetEnvironment() {
  override val targetPortBindings = request.targetPortBindings.associateWith { ResolvedPortBinding(HostPort("127.0.0.1", it.local ?: it.target)) }

  override fun createProcess(commandLine: TargetedCommandLine, indicator: ProgressIndicator): Process {
    val builder = ProcessBuilder(listOf(commandLine.exePath) + commandLine.parameters)
    commandLine.workingDirectory?.let { builder.directory(File(it)) }
    builder.environment().putAll(commandLine.environmentVariables)
    return builder.start()
  }
}

class LocalTargetEnvironmentRequest : TargetEnvironmentRequest {
  override val configuration: TargetEnvironmentConfiguration? = null
  override val localPortBindings = linkedSetOf<LocalPortBinding>()
  override val targetPortBindings = linkedSetOf<TargetPortBinding>()
  override val uploadVolumes = linkedSetOf<UploadRoot>()
  override val downloadVolumes = linkedSetOf<DownloadRoot>()

  override fun duplicate() = LocalTargetEnvironmentRequest().also {
    it.localPortBindings += localPortBindings
    it.targetPortBindings += targetPortBindings
    it.uploadVolumes += uploadVolumes
    it.downloadVolumes += downloadVolumes
  }

  override fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator) = LocalTargetEnvironment(this)
}
