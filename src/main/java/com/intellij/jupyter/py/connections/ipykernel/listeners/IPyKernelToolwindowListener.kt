package com.intellij.jupyter.py.connections.ipykernel.listeners

import com.intellij.jupyter.core.jupyter.server.ui.getOrCreateJupyterToolWindow
import com.intellij.jupyter.execution.kernel.KernelListener
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import java.awt.Font
import javax.swing.JScrollPane
import javax.swing.JTextArea

/**
 * Shows the kernel's output in a tab of the Jupyter tool window: the tab opens with the kernel's
 * first output, every later piece is appended, and the exit code ends it. Opening a tab closes the
 * tabs of kernels that already ended.
 */
class IPyKernelToolwindowListener(private val project: Project) : KernelListener {
  private val outputArea = JTextArea().apply {
    isEditable = false
    font = Font(Font.MONOSPACED, Font.PLAIN, font.size)
  }

  private val outputComponent = JScrollPane(outputArea).apply {
    // Lets the showTab of a later listener find this listener from its tab's component, and close
    // the tab once this kernel has ended.
    putClientProperty(KERNEL_OUTPUT_PROPERTY, this@IPyKernelToolwindowListener)
  }

  /**
   * Set directly rather than through onEdt, so a later kernel's showTab can close this tab as soon
   * as this kernel has ended.
   */
  @Volatile
  private var terminated = false

  /**
   * Touched on the event thread only.
   */
  private var tabShown = false

  override fun onKernelOutput(text: String, outputType: Key<*>) {
    // invokeLater keeps the order of calls, so output pieces are appended in the order they
    // arrived. The first piece opens the tab.
    onEdt { append(text) }
  }

  override fun onKernelTerminated(exitCode: Int) {
    terminated = true
    onEdt { append(JupyterPyBundle.message("jupyter.ipykernel.toolwindow.exited", exitCode) + "\n") }
  }

  private fun append(text: String) {
    if (!tabShown) showTab()
    outputArea.append(text)
  }

  private fun showTab() {
    tabShown = true
    val contentManager = project.getOrCreateJupyterToolWindow().contentManager
    contentManager.contents
      .filter { (it.component as? JScrollPane)?.let(::ownerOf)?.terminated == true }
      .forEach { contentManager.removeContent(it, true) }
    val content: Content = ContentFactory.getInstance()
      .createContent(outputComponent, JupyterPyBundle.message("jupyter.ipykernel.toolwindow.tab"), false)
    contentManager.addContent(content)
  }

  private fun onEdt(action: () -> Unit) {
    ApplicationManager.getApplication().invokeLater {
      // Queued output is dropped once the project is closed.
      if (!project.isDisposed) action()
    }
  }

  private companion object {
    const val KERNEL_OUTPUT_PROPERTY = "jupyter.ipykernel.output"

    fun ownerOf(component: JScrollPane): IPyKernelToolwindowListener? =
      component.getClientProperty(KERNEL_OUTPUT_PROPERTY) as? IPyKernelToolwindowListener
  }
}
