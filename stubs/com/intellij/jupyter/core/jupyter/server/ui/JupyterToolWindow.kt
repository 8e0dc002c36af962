// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.server.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.*

fun Project.getOrCreateJupyterToolWindow(): ToolWindow = ToolWindowManager.getInstance(this).run { getToolWindow("Jupyter") ?: registerToolWindow("Jupyter") }
