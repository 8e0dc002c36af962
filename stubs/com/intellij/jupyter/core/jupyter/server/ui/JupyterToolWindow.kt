// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.server.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager

const val JUPYTER_TOOL_WINDOW_ID: String = "Jupyter"

fun Project.getOrCreateJupyterToolWindow(): ToolWindow {
  val manager = ToolWindowManager.getInstance(this)
  return manager.getToolWindow(JUPYTER_TOOL_WINDOW_ID) ?: manager.registerToolWindow(JUPYTER_TOOL_WINDOW_ID)
}
