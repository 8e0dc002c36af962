package com.intellij.jupyter.py.connections.managed

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.getLocalPort
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.fus.JupyterStartResult
import com.intellij.jupyter.core.jupyter.connections.server.JupyterServers
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.jupyter.py.connections.managed.server.JupyterLabManagedServerStarter
import com.intellij.jupyter.py.connections.managed.server.JupyterManagedServerExecution
import com.intellij.jupyter.py.connections.managed.server.exceptions.JupyterPackageInstallException
import com.intellij.jupyter.py.connections.managed.server.getWslIpAddress
import com.intellij.jupyter.py.connections.managed.server.searchCmdArgValue
import com.intellij.jupyter.py.connections.server.JupyterlabServer
import com.intellij.jupyter.py.stat.JupyterPyFeaturesCollector
import com.intellij.jupyter.py.stat.JupyterPyFeaturesCollector.ManagedServerType
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.Key
import com.jetbrains.python.errorProcessing.PyError
import com.jetbrains.python.packaging.management.hasInstalledPackage
import com.jetbrains.python.packaging.management.ui.PythonPackageManagerUI
import com.jetbrains.python.packaging.management.ui.installPackageBackground
import com.jetbrains.python.sdk.getPythonSdk
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import com.jetbrains.python.statistics.executionType
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Starts and keeps the managed JupyterLab servers: at most one running server per managed config.
 * A server is started in the background; its [JupyterManagedServerExecution.connectionDeferred]
 * completes once the server has printed the URL it listens at.
 */
object PyManagedJupyterServerRunner {
  private val LOG = Logger.getInstance(PyManagedJupyterServerRunner::class.java)

  private const val SERVER_PACKAGE = "jupyterlab"

  /**
   * How long a started server may take to print its URL before the start counts as failed.
   */
  private val SERVER_START_TIMEOUT = 3.minutes

  /**
   * A server URL in the output, like `http://127.0.0.1:8888/lab?token=abc`.
   */
  private val SERVER_URL_REGEX = Regex("""https?://[^\s"'<>]+""")
  /**
   * Group 1 is the token value, which runs up to the next parameter, fragment or blank. For
   * example, `?token=abc&x=1` gives `abc`.
   */
  private val TOKEN_REGEX = Regex("""[?&]token=([^&#\s]+)""")

  /**
   * The token jupyter prints in place of a token the user set himself.
   */
  private const val HIDDEN_TOKEN = "..."

  /**
   * SupervisorJob, so one failed start does not cancel the starts of other configs.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("Managed Jupyter servers"))

  /**
   * Keyed by the config id.
   */
  private val executions = ConcurrentHashMap<String, JupyterManagedServerExecution>()

  init {
    // Servers are child processes of the IDE: they end with it.
    Runtime.getRuntime().addShutdownHook(Thread({ executions.values.forEach { it.stop() } }, "Managed Jupyter servers shutdown"))
  }

  /**
   * The server of [config] that runs or is still starting, if any.
   */
  fun getRunningServer(config: JupyterServerConfig): JupyterManagedServerExecution? =
    executions[config.id]?.takeIf { it.isAlive }

  /**
   * The server of the notebook's managed config: the one already running (or starting) with the
   * notebook's Python SDK, else a newly started one, which replaces a server of that config started
   * with another SDK. Returns at once; the start goes on in the background.
   */
  suspend fun getOrStartServer(project: Project, file: BackedNotebookVirtualFile): JupyterManagedServerExecution {
    val config = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFileOrDefault(file, project)
    if (config !is JupyterManagedServerConfig) {
      throw IllegalStateException("Notebook ${file.file.path} is not configured for a managed server: ${config.name}")
    }
    val module = ModuleUtil.findModuleForFile(file.file, project)
                 ?: throw IllegalStateException("Cannot find module for ${file.file.path}")
    val sdk = PythonSdkUtil.findPythonSdk(module) ?: getPythonSdk(project)
              ?: throw IllegalStateException("Cannot find Python SDK for ${file.file.path}")
    val rootDirectory = getRootDirectory(project, file)

    var replaced: JupyterManagedServerExecution? = null
    var created: JupyterManagedServerExecution? = null
    // compute runs atomically per key, so concurrent calls for one config create a single
    // execution. A server is reused only while it is alive and was started with the same SDK.
    val execution = executions.compute(config.id) { _, existing ->
      if (existing != null && existing.isAlive && existing.sdk == sdk) {
        existing
      }
      else {
        replaced = existing
        JupyterManagedServerExecution(config, sdk, rootDirectory).also { created = it }
      }
    }!!
    // Stopped and started outside the map update: a stopped process reports its end to a listener
    // that removes it from the map.
    replaced?.stop()
    // Only the execution this call created is started; a reused one is already running or
    // starting.
    created?.let { start(project, module, it) }
    return execution
  }

  /**
   * The server serves the project's folder, so every notebook of the project lies under its root;
   * without a project folder, the notebook's own folder.
   */
  private fun getRootDirectory(project: Project, file: BackedNotebookVirtualFile): Path? {
    // The project folder counts only if it exists as a directory. Null when neither it nor the
    // notebook's parent folder is a directory.
    val projectDir = project.basePath?.let { Path.of(it) }?.takeIf { Files.isDirectory(it) }
    return projectDir ?: file.file.toNioPath().toAbsolutePath().parent?.takeIf { Files.isDirectory(it) }
  }

  private fun start(project: Project, module: Module, execution: JupyterManagedServerExecution) {
    scope.launch {
      // Covers the whole start, package install included, for the statistics.
      val startTime = System.currentTimeMillis()
      try {
        ensureServerPackageInstalled(project, execution.sdk)
        val connectionParameters = runServer(project, module, execution)
        JupyterServers.getInstance().registerServer(JupyterlabServer(connectionParameters))
        execution.markStarted(connectionParameters)
        LOG.info("Managed Jupyter server for ${execution.config.name} started at ${connectionParameters.uri}")
        logServerStart(execution.sdk, startTime, JupyterStartResult.SUCCESS)
      }
      catch (e: CancellationException) {
        execution.stop()
        execution.markFailed(e)
        throw e
      }
      catch (e: Throwable) {
        LOG.warn("Cannot start managed Jupyter server for ${execution.config.name}", e)
        execution.stop()
        execution.markFailed(e)
        // Removes only this execution, never a newer one that has replaced it under the same
        // config id.
        executions.remove(execution.config.id, execution)
        // An install failure is counted apart from other start failures.
        val result = if (e is JupyterPackageInstallException) JupyterStartResult.PACKAGE_INSTALL_FAILED else JupyterStartResult.FAILED
        logServerStart(execution.sdk, startTime, result)
      }
    }
  }

  private fun logServerStart(sdk: Sdk, startTime: Long, result: JupyterStartResult) {
    JupyterPyFeaturesCollector.logServerStart(sdk, System.currentTimeMillis() - startTime, result, ManagedServerType.JUPYTERLAB)
  }

  /**
   * Installs the server package into the SDK when it lacks it. The install is logged whether it
   * succeeds or not; a failed one ends the start with [JupyterPackageInstallException].
   */
  private suspend fun ensureServerPackageInstalled(project: Project, sdk: Sdk) {
    val managerUI = PythonPackageManagerUI.forSdk(project, sdk)
    if (managerUI.manager.hasInstalledPackage(SERVER_PACKAGE)) return

    LOG.info("Installing $SERVER_PACKAGE into ${sdk.name}")
    val installStart = System.currentTimeMillis()
    val installed = try {
      managerUI.installPackageBackground(SERVER_PACKAGE)
      // Checked again after the install, so an install that throws nothing but leaves no package
      // still counts as failed.
      managerUI.manager.hasInstalledPackage(SERVER_PACKAGE)
    }
    catch (e: CancellationException) {
      // Cancellation is neither logged nor counted as a failed install.
      throw e
    }
    catch (e: Exception) {
      LOG.warn("Installing $SERVER_PACKAGE into ${sdk.name} failed", e)
      false
    }
    JupyterPyFeaturesCollector.logPackageInstallResult(installed, sdk, System.currentTimeMillis() - installStart, ManagedServerType.JUPYTERLAB)
    if (!installed) {
      throw JupyterPackageInstallException(PyError.Message(JupyterPyBundle.message("jupyter.managed.server.package.install.failed", SERVER_PACKAGE, sdk.name)))
    }
  }

  /**
   * Starts the server process and waits until it prints its URL. The URL's port is mapped to the
   * local port the target forwards it to; the token is the config's password when one is set
   * (it is passed to the server as its token), else the one the server printed, else (when the server
   * hides it) the one the user put in the arguments.
   */
  private suspend fun runServer(project: Project, module: Module, execution: JupyterManagedServerExecution): JupyterConnectionParameters {
    val config = execution.config
    val password = config.password.takeIf { it.isNotBlank() }
    // Appended after the user's arguments, so it is the last `--ServerApp.token` given.
    val runParams = splitArguments(config.argv) + listOfNotNull(password?.let { "--ServerApp.token=$it" })

    val runResult = JupyterLabManagedServerStarter.createProcess(runParams,
                                                                 execution.sdk,
                                                                 project,
                                                                 module,
                                                                 execution.rootDirectory?.toString(),
                                                                 config.environmentVariables)
    val processHandler = runResult.process
    // Stored before the process starts, so stop() can end it while the URL is still awaited.
    execution.processHandler = processHandler

    val output = StringBuilder()
    val printedUrl = CompletableDeferred<URI>()
    processHandler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        val completeLines = synchronized(output) {
          output.append(event.text)
          output.substring(0, output.lastIndexOf("\n") + 1)
        }
        // Once the URL is found, later output is no longer searched.
        if (!printedUrl.isCompleted) findServerUrl(completeLines)?.let { printedUrl.complete(it) }
      }

      override fun processTerminated(event: ProcessEvent) {
        execution.markTerminated()
        // Removes this execution only, never a replacement stored under the same id.
        executions.remove(config.id, execution)
        val text = synchronized(output) { output.toString() }
        // Has no effect once the URL was found. Otherwise the awaiting start fails with the exit
        // code and the output so far.
        printedUrl.completeExceptionally(
          IllegalStateException(JupyterPyBundle.message("jupyter.managed.server.exited", event.exitCode, text.trim())))
      }
    })
    // Runs after the listener is added, so no early output is missed.
    processHandler.startNotify()

    val serverUrl = withTimeoutOrNull(SERVER_START_TIMEOUT) { printedUrl.await() }
                    ?: throw IllegalStateException(JupyterPyBundle.message("jupyter.managed.server.start.timeout",
                                                                           SERVER_START_TIMEOUT.inWholeSeconds,
                                                                           synchronized(output) { output.toString() }.trim()))
    // Prefixed with `?` so that TOKEN_REGEX also matches the first parameter. For example, the raw
    // query `token=abc` becomes `?token=abc`, which gives `abc`. A hidden token counts as none.
    val printedToken = TOKEN_REGEX.find(serverUrl.rawQuery?.let { "?$it" } ?: "")?.groupValues?.get(1)?.takeIf { it != HIDDEN_TOKEN }
    val token = password ?: printedToken ?: searchCmdArgValue(runParams, "--ServerApp.token")
    val uri = toReachableBaseUri(serverUrl, execution.sdk, runResult.targetEnvironment)
    return JupyterConnectionParameters(uri, token, config)
  }

  /**
   * The first http(s) URL with an explicit port on the printed lines: the server prints the address
   * it listens at that way, while links to documentation in its log carry no port.
   */
  private fun findServerUrl(lines: String): URI? {
    return SERVER_URL_REGEX.findAll(lines)
      .map { it.value.trimEnd('.', ',', ')') }
      .mapNotNull { url ->
        try {
          URI(url)
        }
        catch (e: Exception) {
          LOG.debug("Skipping unparsable URL $url", e)
          null
        }
      }
      .firstOrNull { it.host != null && it.port != -1 }
  }

  /**
   * The server's base URI as this machine reaches it: the page part (`lab`, `tree`) and the query
   * are dropped, a forwarded port replaces the target's port, and a WSL server is addressed by its
   * distribution's address.
   */
  private fun toReachableBaseUri(printedUrl: URI, sdk: Sdk, targetEnvironment: TargetEnvironment): URI {
    val port = printedUrl.port
    // Looks up the binding of the printed target port that has no fixed local port. Its local end
    // is reached on 127.0.0.1.
    val forwardedPort = targetEnvironment.targetPortBindings[TargetEnvironment.TargetPortBinding(null, port)]?.getLocalPort()
    val host = when {
      forwardedPort != null -> "127.0.0.1"
      // Falls back to the printed host when the distribution's address cannot be found.
      sdk.executionType.isWsl -> getWslIpAddress(sdk) ?: printedUrl.host
      else -> printedUrl.host
    }
    // Everything from the first `/lab`, `/tree` or `/notebooks` segment on is removed. For
    // example, `/lab` gives `/`, and `/user/x/lab/tree/a.ipynb` gives `/user/x/`.
    val basePath = (printedUrl.path ?: "").replace(Regex("(/(lab|tree|notebooks)(/.*)?)$"), "").trimEnd('/') + "/"
    // Query and fragment are left out, so the base URI never carries the token.
    return URI(printedUrl.scheme, null, host, forwardedPort ?: port, basePath, null, null)
  }

  /**
   * Splits the configured command-line arguments at blanks; quotes (single or double) keep blanks
   * inside one argument and are themselves dropped.
   */
  internal fun splitArguments(argv: String): List<String> {
    val result = mutableListOf<String>()
    val current = StringBuilder()
    var quote: Char? = null
    // Set by a quote too, so `''` yields one empty argument instead of none.
    var inArgument = false
    for (ch in argv) {
      when {
        quote != null && ch == quote -> quote = null
        quote != null -> current.append(ch)
        ch == '"' || ch == '\'' -> {
          quote = ch
          inArgument = true
        }
        ch.isWhitespace() -> {
          if (inArgument) result.add(current.toString())
          current.setLength(0)
          inArgument = false
        }
        else -> {
          current.append(ch)
          inArgument = true
        }
      }
    }
    if (inArgument) result.add(current.toString())
    return result
  }
}
