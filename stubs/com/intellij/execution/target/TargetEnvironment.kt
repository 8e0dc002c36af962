// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.target

import com.intellij.openapi.progress.ProgressIndicator

abstract class TargetEnvironment {
  data class TargetPortBinding(val local: Int?, val target: Int)

  /**
   * These three classes carry no data here, whereas in IntelliJ they hold ports and paths.
   */
  class LocalPortBinding

  class UploadRoot

  class DownloadRoot

  abstract val targetPortBindings: Map<TargetPortBinding, ResolvedPortBinding>

  abstract fun createProcess(commandLine: TargetedCommandLine, indicator: ProgressIndicator): Process

  open fun shutdown() {}
}

data class HostPort(val host: String, val port: Int)

class ResolvedPortBinding(val localEndpoint: HostPort)

fun ResolvedPortBinding.getLocalPort() = localEndpoint.port

interface TargetEnvironmentRequest {
  val configuration: TargetEnvironmentConfiguration?
  val localPortBindings: MutableSet<TargetEnvironment.LocalPortBinding>
  val targetPortBindings: MutableSet<TargetEnvironment.TargetPortBinding>
  val uploadVolumes: MutableSet<TargetEnvironment.UploadRoot>
  val downloadVolumes: MutableSet<TargetEnvironment.DownloadRoot>

  fun duplicate(): TargetEnvironmentRequest

  fun prepareEnvironment(targetProgressIndicator: TargetProgressIndicator): TargetEnvironment
}

abstract class TargetEnvironmentConfiguration

interface PersistentTargetEnvironmentConfiguration

interface TargetProgressIndicator {
  fun isCanceled(): Boolean
}

class TargetProgressIndicatorAdapter(private val indicator: ProgressIndicator) : TargetProgressIndicator {
  override fun isCanceled() = indicator.isCanceled
}
