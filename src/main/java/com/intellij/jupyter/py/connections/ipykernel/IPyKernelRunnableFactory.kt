/*
 * Starts an IPython kernel as a separate Python process for a notebook and returns a handler the
 * IDE uses to talk to it. startProcess picks the SDK, draws random ZMQ ports, and writes them into
 * a JSON connection file passed to ipykernel_launcher. It then translates each kernel port to the
 * port the IDE reaches it through on the target environment. Finally it attaches listeners and
 * polls those ports until they accept TCP connections or a one-second limit passes.
 */
package com.intellij.jupyter.py.connections.ipykernel

import com.intellij.execution.process.ProcessListener
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.getLocalPort
import com.intellij.execution.target.value.constant
import com.intellij.execution.target.value.targetPath
import com.intellij.jupyter.core.jupyter.connections.session.KernelStartupOptions
import com.intellij.jupyter.execution.kernel.KernelJupyterParamsFactory
import com.intellij.jupyter.execution.kernel.KernelRunnableFactory
import com.intellij.jupyter.execution.kernel.KernelRunnableHandler
import com.intellij.jupyter.execution.kernel.SeparateProcessKernelRunnableHandler
import com.intellij.jupyter.execution.process.KernelPortsProvider
import com.intellij.jupyter.py.connections.ipykernel.listeners.IPyKernelNotificationListener
import com.intellij.jupyter.py.connections.ipykernel.listeners.IPyKernelToolwindowListener
import com.intellij.jupyter.py.connections.managed.server.getWslIpAddress
import com.intellij.jupyter.py.helper.isPyNotebook
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.PySdkListener
import com.jetbrains.python.sdk.PythonExecuteUtils
import com.jetbrains.python.sdk.getPythonSdk
import com.jetbrains.python.sdk.legacy.PythonSdkUtil
import com.jetbrains.python.statistics.executionType
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.jetbrains.kotlinx.jupyter.zmq.protocol.ZmqKernelPorts
import org.jetbrains.kotlinx.jupyter.zmq.protocol.createRandomZmqKernelPorts

class IPyKernelRunnableFactory : KernelRunnableFactory {
  override suspend fun startProcess(startupOptions: KernelStartupOptions): KernelRunnableHandler? {
    // Returning null lets other factories handle files that are not Python notebooks.
    if (!isPyNotebook(startupOptions.notebookVirtualFile)) return null

    val module = ModuleUtil.findModuleForFile(startupOptions.notebookVirtualFile.file, startupOptions.project)
    // The module's Python SDK is tried first, then the project's; with neither, startup fails with
    // an exception.
    val sdk = getSdk(startupOptions)
              ?: throw IllegalStateException("Cannot find sdk for ${startupOptions.notebookPath}")

    // Inside Docker or WSL the kernel must bind every interface, otherwise traffic forwarded from
    // outside its network namespace could not reach a loopback-only socket.
    val targetServerIp = if (sdk.executionType.isDocker || sdk.executionType.isWsl) ALL_HOST_INTERFACES_IP else LOCALHOST

    val kernelPorts = kernelPortsProvider.getKernelPorts() as ZmqKernelPorts
    val pythonCommandLineParamsFactory = KernelJupyterParamsFactory(kernelPorts)
    val jupyterParams = pythonCommandLineParamsFactory.create(IPYKERNEL_SIGNATURE_SCHEME, targetServerIp)
    // Jupyter connection files name the bind address "ip", so the serialized "host" key is renamed
    // after encoding.
    val jsonString = Json { prettyPrint = true }
      .encodeToString(IPyKernelPortsSerializer, jupyterParams)
      .replace("\"host\"", "\"ip\"")
    Logger.getInstance(IPyKernelRunnableFactory::class.java).debug("Start IPyKernel with config:\n$jsonString")

    // File writing is blocking I/O, so it runs on the IO dispatcher rather than the caller's
    // context.
    val (tmpdir, connFile) = withContext(Dispatchers.IO) {
      writeConnectionFile(startupOptions, jsonString)
    }

    // The kernel reads its ports and signature scheme from the file given with -f; Jedi completion
    // is turned off and the log level is set to INFO.
    val cmdArgs = listOf(
      constant("-f"),
      targetPath(connFile),
      constant("--IPCompleter.use_jedi=False"),
      constant("--IPKernelApp.log_level=INFO"),
    )
    // A null working directory is passed when the notebook's parent folder does not exist on disk.
    val workingDir = getWorkingDir(startupOptions.notebookVirtualFile.file.toNioPath())

    // Sockets may share a port number, so duplicates are removed before the ports are requested
    // for binding on the target.
    val builder = PythonExecuteUtils.createProcess(startupOptions.project,
                                                           module,
                                                           sdk,
                                                           scriptName = "ipykernel_launcher",
                                                           cmdArgs,
                                                           emptyMap(),
                                                           workingDir,
                                                           tmpdir,
                                                           ports = kernelPorts.ports.values.distinct())
    // Now this IP address is visible both on the target and on the IDE level
    // Because listeners are started on the IDE side locally
    val ideListenerIp = if (sdk.executionType.isWsl) getWslIpAddress(sdk) ?: LOCALHOST else LOCALHOST

    // Here we map the binding from source (ipykernel side) to destination (how it is accessible via IntelliJ Run Configuration)
    val targetPorts = updateFromTarget(builder.targetEnvironment, kernelPorts)
    // The IDE connects with the IDE-side address and the mapped ports, while the connection file
    // keeps the kernel-side values.
    val jupyterParamsFromTarget = jupyterParams.copy(
      host = ideListenerIp,
      ports = targetPorts
    )
    val kernelRunner = SeparateProcessKernelRunnableHandler(startupOptions = startupOptions,
                                                            process = builder.process,
                                                            commandLine = builder.commandPresentation,
                                                            kernelConnection = jupyterParamsFromTarget)
    // Listeners must be attached before the transport check, so they already observe the process
    // while the ports are polled.
    setupLifecycle(kernelRunner, project = startupOptions.project)
    awaitTransportReadiness(ideListenerIp, targetPorts.ports.values.distinct())
    return kernelRunner
  }

  /**
   * Maps each socket's kernel-side port to the local port bound for it; unbound ports stay
   * unchanged, e.g. shell 5000 bound to local 6000 becomes 6000, while an unbound 5001 stays 5001.
   */
  private fun updateFromTarget(targetEnvironment: TargetEnvironment, kernelPorts: ZmqKernelPorts): ZmqKernelPorts {
    val newPorts = kernelPorts.ports.entries.map { (socket, destPort) ->
      val localPort = targetEnvironment.targetPortBindings[TargetEnvironment.TargetPortBinding(null, destPort)]
        ?.getLocalPort()
        ?: destPort
      socket to localPort
    }.toMap()
    return ZmqKernelPorts(newPorts)
  }

  private fun getSdk(startupOptions: KernelStartupOptions): Sdk? {
    val module = ModuleUtil.findModuleForFile(startupOptions.notebookVirtualFile.file, startupOptions.project)
    // Module lookup may give null, in which case only the project-wide SDK search applies.
    return PythonSdkUtil.findPythonSdk(module) ?: getPythonSdk(startupOptions.project)
  }

  private fun getWorkingDir(notebookPath: Path): Path? {
    val absNotebook = notebookPath.toAbsolutePath()
    val parent = absNotebook.parent
    if (Files.exists(parent)) return parent
    return null
  }

  private fun addKernelListeners(kernelHandler: SeparateProcessKernelRunnableHandler,
                                 project: Project
  ): SeparateProcessKernelRunnableHandler {
    // Both listeners get the same project; apply returns the same handler for chaining.
    return kernelHandler.apply {
      addKernelListener(IPyKernelToolwindowListener(project))
      addKernelListener(IPyKernelNotificationListener(project))
    }
  }

  // Wires up kernel listeners, process start notification and SDK change tracking
  private fun setupLifecycle(handler: SeparateProcessKernelRunnableHandler, project: Project) {
    addKernelListeners(handler, project)
    // startNotify is called only after the listeners are added, so none of them misses process
    // events.
    handler.process.startNotify()
    handler.process.addProcessListener(object : ProcessListener {})
    // The bus connection is tied to the handler's lifetime, so SDK change tracking ends when the
    // handler is disposed.
    ApplicationManager.getApplication().messageBus.connect(handler).subscribe(PySdkListener.TOPIC, IPyKernelSdkListener(handler))
  }

  /**
   * Waits for all the socket's TCP handshake to complete. This ensures that server is ready to accept client connections.
   */
  @Suppress("SameParameterValue")
  private suspend fun awaitTransportReadiness(host: String, ports: Collection<Int>) = withContext(Dispatchers.IO) {
    try {
      // The limit covers the whole wait for all ports together, not each port separately.
      withTimeout(AWAIT_READINESS_TIMEOUT_MS) {
        // One coroutine polls each port every 100 ms and ends as soon as that port accepts a
        // connection; joinAll waits until every port is reachable.
        ports.map { port ->
          launch {
            while (isActive) {
              // return@launch leaves only this port's polling loop, not the other coroutines.
              if (isPortReachable(host, port)) return@launch
              delay(100)
            }
          }
        }.joinAll()
      }
    }
    catch (e: TimeoutCancellationException) {
      // The timeout is not treated as an error; startup proceeds anyway.
      Logger.getInstance(CoroutineScope::class.java).warn("Transport layer for $host took too long to stabilize. Proceeding anyway...")
    }
  }

  private fun isPortReachable(host: String, port: Int): Boolean {
    return try {
      // Each try waits at most 100 ms, and use closes the probe socket whether or not the connect
      // succeeds.
      Socket().use { it.connect(InetSocketAddress(host, port), 100) }
      true
    } catch (e: Exception) {
      // Any failure, such as a refused connection or a timeout, just counts as not yet reachable.
      false
    }
  }

  /**
   * Each call yields a fresh random set of ZMQ ports; startProcess casts the result to
   * ZmqKernelPorts.
   */
  override val kernelPortsProvider: KernelPortsProvider = KernelPortsProvider {
    // Set IJ's plugin classloader to avoid ClassNotFoundException from pluggable entities of jupyter library
    // thread context classloader lifetime is exactly this method execution
    // so it's okay to replace to the plugin classloader and don't restore back to IJ's system one
    Thread.currentThread().contextClassLoader = KernelPortsProvider::class.java.classLoader

    return@KernelPortsProvider createRandomZmqKernelPorts()
  }

  companion object {
    /**
     * The scheme goes into the connection file; the kernel signs messages with it.
     */
    private const val IPYKERNEL_SIGNATURE_SCHEME = "hmac-sha256"
    private const val LOCALHOST = "127.0.0.1"
    private const val ALL_HOST_INTERFACES_IP = "0.0.0.0"
    /**
     * With 100 ms polling, this allows about ten attempts per port before startup continues
     * without confirmed readiness.
     */
    private const val AWAIT_READINESS_TIMEOUT_MS = 1000L
  }
}
