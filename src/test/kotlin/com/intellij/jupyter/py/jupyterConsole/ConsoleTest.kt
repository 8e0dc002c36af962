/*
 * Checks the console service: one console tab per notebook, code submission with its history, and
 * how a tab follows renames, debug tasks and closing. open() calls showOrCreateConsole twice on
 * the event dispatch thread and requires the same view both times. The second test drives the
 * rename topic and the last execution listener directly, then finds components in the tab's Swing
 * tree.
 */
package com.intellij.jupyter.py.jupyterConsole

import com.intellij.jupyter.core.console.JupyterConsoleUtil.setOriginalFile
import com.intellij.jupyter.core.editor.*
import com.intellij.jupyter.core.executor.JupyterExecutionListener
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.server.ui.getOrCreateJupyterToolWindow
import com.intellij.jupyter.py.TestNotebooks as T
import com.intellij.jupyter.py.debugger.JupyterDebugCellTask
import com.intellij.jupyter.py.variables.inline.MockDebugSessionForJupyterRuntime
import com.intellij.jupyter.py.variables.toolwindow.ui.PythonJupyterVariableViewPanel
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Container
import java.awt.EventQueue.invokeAndWait
import javax.swing.JLabel

class ConsoleTest {
  /**
   * The service belongs to the application and is shared by all tests, while p and f are new for
   * each instance.
   */
  private val c = service<JupyterConsoleService>()
  private val p = T.project()
  private val f = T.notebook(p, "a = 1")
  /**
   * Reads the content manager of the Jupyter tool window, which is created if it is missing.
   */
  private val tabs get() = p.getOrCreateJupyterToolWindow().contentManager
  private fun open(): JupyterConsoleView {
    lateinit var v: JupyterConsoleView
    invokeAndWait { v = c.showOrCreateConsole(p, f); assertSame(v, c.showOrCreateConsole(p, f)) }
    return v
  }

  @Test
  fun `one console tab runs the banner and appended code`() {
    val s = T.session(p, f); val v = open()
    assertEquals(listOf(v.content), tabs.contents.toList())
    // A new console first asks the kernel for its banner.
    T.until { s.sentCode == listOf("print(get_ipython().banner)") }
    // The common two-space indent is removed, so "  x = 3\n  x" reaches the kernel as "x = 3\nx".
    invokeAndWait { v.executeCode("  x = 3\n  x", null); v.executeCode(" \n", null) }
    T.until { s.sentCode.size == 2 }
    assertEquals("x = 3\nx", s.sentCode[1])
    // The history shows each submitted run after a "#%%" line.
    assertEquals("#%%\nprint(get_ipython().banner)\n#%%\nx = 3\nx", v.historyViewer.document.text)
  }

  @Test
  fun `rename, debug and closing update the tab and its variables`() {
    // A console opened in another project first does not keep this project's tabs from being followed.
    T.project().let { q -> T.notebook(q, "b = 1").also { T.session(q, it); invokeAndWait { c.showOrCreateConsole(q, it) } } }
    T.started(p, f); val v = open()
    // The event carries "d/n" as its third argument, and the tab title ends with that path after
    // the unresolved message key.
    ApplicationManager.getApplication().messageBus.syncPublisher(NotebookFileRenameListener.NOTEBOOK_FILE_RENAMED_TOPIC).notebookFileRenamed(NotebookFileRenamedEvent(f, "n", "d/n"))
    assertEquals("tab.title.JupyterConsole d/n", v.content.displayName)
    val d = JupyterExecutionListener.EP_NAME.extensionList.last()
    val t = JupyterDebugCellTask(p, f, MockDebugSessionForJupyterRuntime(p, f.file), { null })
    // Flattens the component tree into label texts, or component classes for components that are
    // not labels.
    fun all(c: Container): List<Any> = c.components.flatMap { listOf((it as? JLabel)?.text ?: it.javaClass) + ((it as? Container)?.let(::all) ?: listOf()) }
    // Waits until the debugging label is shown and the variables panel is gone, or the reverse
    // when on is false.
    fun debugging(on: Boolean) = T.until { all(v.content.component).let { ("jupyter.variables.debugging" in it) == on && (PythonJupyterVariableViewPanel::class.java in it) != on } }
    runBlocking { d.taskStarted(t) }; debugging(true)
    runBlocking { d.taskStopped(t, JupyterTaskExecutorResult.FinishedSuccessfully) }; debugging(false)
    assertSame(f, c.activeNotebookFile)
    invokeAndWait { tabs.removeContent(v.content, true) }
    // Removing the tab clears both the active notebook and the console mapped to f.
    assertNull(c.activeNotebookFile); assertNull(c.getConsoleView(f))
    // A notebook file whose original is another file object shares one console.
    val g = T.notebook(p, "a = 1", name = "g.ipynb").also { T.session(p, it); it.file.setOriginalFile(f) }
    // Two calls for g return the same console.
    invokeAndWait { assertSame(c.showOrCreateConsole(p, g), c.showOrCreateConsole(p, g)) }
  }
}
