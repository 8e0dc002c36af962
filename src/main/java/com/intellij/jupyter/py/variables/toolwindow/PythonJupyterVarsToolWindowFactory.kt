package com.intellij.jupyter.py.variables.toolwindow

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.ContentFactory

/**
 * Fills the registered Python variables tool window with the view that follows the selected notebook.
 */
class PythonJupyterVarsToolWindowFactory : ToolWindowFactory {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    val varsToolWindow = PythonJupyterVarsToolWindow(project, true)
    val content = ContentFactory.getInstance().createContent(varsToolWindow, "", false)
    // Disposing the content also disposes the view, so closing the tab or the tool window releases
    // whatever the view registered.
    Disposer.register(content, varsToolWindow)
    toolWindow.contentManager.addContent(content)
  }
}
