// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.execution.process

import org.jetbrains.kotlinx.jupyter.protocol.startup.KernelPorts

fun interface KernelPortsProvider { fun getKernelPorts(): KernelPorts }
