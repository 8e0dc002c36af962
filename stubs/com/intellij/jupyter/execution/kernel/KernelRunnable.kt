// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.execution.kernel

import com.intellij.execution.process.*
import com.intellij.jupyter.core.jupyter.connections.session.KernelStartupOptions
import com.intellij.jupyter.execution.process.KernelPortsProvider
import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Key
import org.jetbrains.kotlinx.jupyter.protocol.startup.KernelPorts
import org.jetbrains.kotlinx.jupyter.zmq.protocol.ZmqKernelPorts
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration.Companion.seconds

val SESSION_VERIFY_TIMEOUT = 10.seconds
data class KernelJupyterParams(val signatureScheme: String, val key: String, val host: String, val ports: KernelPorts, val transport: String = "tcp")
class KernelJupyterParamsFactory(private val ports: ZmqKernelPorts) { fun create(signatureScheme: String, host: String) = KernelJupyterParams(signatureScheme, UUID.randomUUID().toString(), host, ports) }
interface KernelRunnableFactory {
  val kernelPortsProvider: KernelPortsProvider
  suspend fun startProcess(startupOptions: KernelStartupOptions): KernelRunnableHandler?
  companion object { val EP_NAME = ExtensionPointName<KernelRunnableFactory>("com.intellij.jupyter.core.kernelRunnableFactory") }
}
interface KernelRunnableHandler { val kernelConnection: KernelJupyterParams }
interface KernelListener { fun onKernelOutput(text: String, outputType: Key<*>) {}; fun onKernelTerminated(exitCode: Int) {}; fun onKernelWillTerminate(willBeDestroyed: Boolean) {} }
class SeparateProcessKernelRunnableHandler(val startupOptions: KernelStartupOptions, val process: ProcessHandler, val commandLine: String,
  override val kernelConnection: KernelJupyterParams) : KernelRunnableHandler, Disposable {
  private val listeners = CopyOnWriteArrayList<KernelListener>()
  val notebookVirtualFile get() = startupOptions.notebookVirtualFile
  init {
    process.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) = listeners.forEach { it.onKernelOutput(event.text, outputType) }
      override fun processTerminated(event: ProcessEvent) = listeners.forEach { it.onKernelTerminated(event.exitCode) }
      override fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) = listeners.forEach { it.onKernelWillTerminate(willBeDestroyed) }
    })
  }
  fun addKernelListener(listener: KernelListener) = listeners.add(listener)
  override fun dispose() {}
}
