// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup

enum class JupyterStartResult { SUCCESS, FAILED, PACKAGE_INSTALL_FAILED }
object JupyterConnectionsCollector { val group = EventLogGroup("jupyter.connections", 1) }
