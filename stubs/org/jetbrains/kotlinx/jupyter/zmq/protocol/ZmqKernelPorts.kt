// Plain stand-in of the IDE host: only what this plug-in calls.
package org.jetbrains.kotlinx.jupyter.zmq.protocol

import org.jetbrains.kotlinx.jupyter.protocol.startup.KernelPorts
import java.net.ServerSocket

enum class JupyterZmqSocketInfo(val portField: String) { HB("hb_port"), SHELL("shell_port"), CONTROL("control_port"), STDIN("stdin_port"), IOPUB("iopub_port") }
data class ZmqKernelPorts(val ports: Map<JupyterZmqSocketInfo, Int>) : KernelPorts
fun createRandomZmqKernelPorts() = ZmqKernelPorts(JupyterZmqSocketInfo.entries.associateWith { ServerSocket(0) }.mapValues { it.value.use { s -> s.localPort } })
