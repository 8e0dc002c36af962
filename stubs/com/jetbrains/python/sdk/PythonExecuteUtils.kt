// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.target.*
import com.intellij.execution.target.value.TargetEnvironmentFunction
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.jetbrains.python.run.PythonInterpreterTargetEnvironmentFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Path
import kotlin.time.Duration

class TargetProcessRunResult(val process: KillableProcessHandler, val commandPresentation: String, val targetEnvironment: TargetEnvironment)

object PythonExecuteUtils {
  suspend fun executePyModuleScript(project: Project, sdk: Sdk, moduleName: String, args: List<String>, timeout: Duration) = withContext(Dispatchers.IO) {
    // Runs the interpreter at the SDK home path as a local process, whatever target the SDK has;
    // timeouts longer than Int.MAX_VALUE milliseconds are clamped to it.
    CapturingProcessHandler(GeneralCommandLine(listOf(homePath(sdk), "-m", moduleName) + args)).runProcess(timeout.inWholeMilliseconds.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
  }

  fun createProcess(
    project: Project, module: Module?, sdk: Sdk, scriptName: String, args: List<TargetEnvironmentFunction<String>>, envs: Map<String, String>,
    workingDir: Path?, uploadDir: Path?, ports: List<Int>, includeSourceRootsToPythonPath: Boolean = false,
  ): TargetProcessRunResult {
    val request = PythonInterpreterTargetEnvironmentFactory.findPythonTargetInterpreter(sdk, project).targetEnvironmentRequest
    ports.forEach { request.targetPortBindings.add(TargetEnvironment.TargetPortBinding(null, it)) }
    val environment = request.prepareEnvironment(object : TargetProgressIndicator {
      override fun isCanceled() = false
    })
    val commandLine = TargetedCommandLineBuilder(request).apply {
      configureBuilderToRunPythonOnTarget(sdk, this)
      addParameter("-m")
      addParameter(scriptName)
      args.forEach { addParameter(it.apply(environment)) }
      workingDir?.let { setWorkingDirectory(it.toString()) }
      envs.forEach { (name, value) -> addEnvironmentVariable(name, value) }
      if (includeSourceRootsToPythonPath && module != null) {
        (ModuleRootManager.getInstance(module).sourceRoots.map { it.path } + listOfNotNull(envs["PYTHONPATH"] ?: System.getenv("PYTHONPATH")))
          .joinToString(File.pathSeparator).let { if (it.isNotEmpty()) addEnvironmentVariable("PYTHONPATH", it) }
      }
    }.build()
    // The built command starts through a local ProcessBuilder, not through the prepared target
    // environment, so even a remote or WSL SDK runs on this machine.
    val builder = ProcessBuilder(listOf(commandLine.exePath) + commandLine.parameters)
    commandLine.workingDirectory?.let { builder.directory(File(it)) }
    builder.environment().putAll(commandLine.environmentVariables)
    val process = try {
      builder.start()
    }
    catch (e: Exception) {
      throw ExecutionException("Cannot start $commandLine: ${e.message}", e)
    }
    return TargetProcessRunResult(KillableProcessHandler(process, "$commandLine"), "$commandLine", environment)
  }

  internal fun homePath(sdk: Sdk) = sdk.homePath ?: throw ExecutionException("Python SDK ${sdk.name} has no home path")
}

fun configureBuilderToRunPythonOnTarget(sdk: Sdk, builder: TargetedCommandLineBuilder) = builder.setExePath(PythonExecuteUtils.homePath(sdk))
