// Plain stand-in of the IDE host: only what this plug-in calls.
package org.jetbrains.kotlinx.jupyter.protocol.startup

interface KernelPorts
