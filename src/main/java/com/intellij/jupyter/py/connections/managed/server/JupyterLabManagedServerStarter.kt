package com.intellij.jupyter.py.connections.managed.server

import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.execution.target.PersistentTargetEnvironmentConfiguration
import com.intellij.execution.target.TargetProgressIndicatorAdapter
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.target.value.TargetEnvironmentFunctions
import com.intellij.jupyter.core.editor.settings.JupyterSettings
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.run.PythonInterpreterTargetEnvironmentFactory
import com.jetbrains.python.sdk.PythonExecuteUtils
import com.jetbrains.python.sdk.TargetProcessRunResult
import com.jetbrains.python.sdk.configureBuilderToRunPythonOnTarget
import com.jetbrains.python.statistics.InterpreterTarget
import com.jetbrains.python.statistics.getExecutionType
import java.nio.file.Path

internal object JupyterLabManagedServerStarter {
  suspend fun createProcess(
    runParams: List<String>,
    pythonSdk: Sdk,
    project: Project,
    module: Module,
    workingDirectory: String?,
    envVariables: Map<String, String>,
  ): TargetProcessRunResult {
    // distinct() keeps the first occurrence, so a user who already passed --no-browser or
    // --allow-root does not get a duplicate flag.
    val targetRunArgs = (runParams + "--no-browser" + "--allow-root").distinct()

    // in cases when --port or -p parameter is specified by user we should try to fetch it
    val specifiedPort: Int? = searchCmdArgValue(runParams, "--port")?.toIntOrNull()
                              ?: searchCmdArgValue(runParams, "-p")?.toIntOrNull()

    // if we have port defined -> it's enough, we just pass it to jupyter
    // otherwise, for non-local interpreters, a free port is obtained on the target
    val port: Int? =
      specifiedPort
      ?: if (getExecutionType(pythonSdk) != InterpreterTarget.LOCAL) obtainRandomRemotePort(project, pythonSdk) else null

    val args =
      if (port != null) {
        // Drops every user-supplied port argument ("--port", "-p", with "=value" or the value that
        // follows them) before appending the single resolved one, so jupyter never receives two port values.
        val portArgs = setOf("--port", "-p")
        targetRunArgs.filterIndexed { i, arg -> arg.substringBefore('=') !in portArgs && targetRunArgs.getOrNull(i - 1) !in portArgs } + "--port=$port"
      } else {
        targetRunArgs
      }
    val includeSourceRootsToPythonPath = JupyterSettings.getInstance().includeSourceRootsToPythonPath
    // The resolved port is also passed as a port to forward, so a remote jupyter stays reachable;
    // for local runs with no explicit port the list is empty.
    return PythonExecuteUtils.createProcess(project,
                                            module,
                                            pythonSdk,
                                            "jupyterlab",
                                            args.map { TargetEnvironmentFunctions.constant(it) },
                                            envVariables,
                                            workingDirectory?.let { path -> Path.of(path) },
                                            null,
                                            listOfNotNull(port),
                                            includeSourceRootsToPythonPath)
  }

  /**
   * Safely retrieve the port for the server to listen in case of remote SDK
   */
  private suspend fun obtainRandomRemotePort(project: Project, sdk: Sdk): Int {
    // Bridges the suspend caller to indicator-based target APIs; the indicator drives environment
    // preparation and process creation.
    return coroutineToIndicator { progressIndicator ->
      val defaultPort = 32001 // fallback when a free port cannot be obtained

      val targetInterpreter = PythonInterpreterTargetEnvironmentFactory.findPythonTargetInterpreter(sdk, project)
      val executionRequest = targetInterpreter.targetEnvironmentRequest
      // cleaned execution request is a request that contains only the data required
      // to create a environment object, and does not contain bindings
      val cleanedExecutionRequest = with(executionRequest) {
        // Only persistent configurations are duplicated and probed; any other target type returns
        // defaultPort without starting an environment.
        if (configuration is PersistentTargetEnvironmentConfiguration) {
          duplicate()
            .also { it.localPortBindings.clear() }
            .also { it.targetPortBindings.clear() }
            .also { it.downloadVolumes.clear() }
            .also { it.uploadVolumes.clear() }
        }
        else return@coroutineToIndicator defaultPort // only persistent targets are queried
      }

      // create environment
      val targetEnvironment = cleanedExecutionRequest.prepareEnvironment(TargetProgressIndicatorAdapter(progressIndicator))

      // The environment is shut down on every path, including failures while building or running
      // the command.
      try {
        // prepare command to execute
        val targetedCommandLine = TargetedCommandLineBuilder(cleanedExecutionRequest).apply {
          configureBuilderToRunPythonOnTarget(sdk, this)
          addParameter("-c")
          addParameter(FREE_PORT_PYTHON_SNIPPET)
        }.build()

        // execute, capture process output
        val process = targetEnvironment.createProcess(targetedCommandLine, progressIndicator)
        // Waits at most 5000 ms; on timeout the exit code is not 0, so the fallback path below is
        // taken.
        val processOutput = CapturingProcessHandler(process, null, targetedCommandLine.toString()).runProcess(5000, true)

        // Stdout must be exactly one integer after trimming; anything else, or a non-zero exit,
        // logs an error with both streams attached and returns defaultPort.
        processOutput
          .takeIf { it.exitCode == 0 }
          ?.stdout
          ?.trim()
          ?.toIntOrNull()
        ?: run {
          thisLogger().error("Failed to get a free remote port for listening on ${executionRequest.configuration} using $sdk, exit code ${processOutput.exitCode}",
                             Attachment("stdout.txt", processOutput.stdout),
                             Attachment("stderr.txt", processOutput.stderr))
          defaultPort
        }

      }
      finally {
        // tear down environment
        targetEnvironment.shutdown()
      }
    }
  }

  /**
   * Binding to port 0 makes the OS pick a free port on the target; the socket is closed before
   * printing, so jupyter may later find the port taken by another process.
   */
  private const val FREE_PORT_PYTHON_SNIPPET = """
import socket
s = socket.socket(socket.AF_INET)
s.bind(('127.0.0.1', 0))
_, listen_port = s.getsockname()
s.close()
print(listen_port)
"""
}
