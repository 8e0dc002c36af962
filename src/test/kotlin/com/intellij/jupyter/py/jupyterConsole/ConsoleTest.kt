package com.intellij.jupyter.py.jupyterConsole

import com.intellij.jupyter.core.editor.NotebookFileRenameListener
import com.intellij.jupyter.core.editor.NotebookFileRenamedEvent
import com.intellij.jupyter.core.executor.JupyterExecutionListener
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.server.ui.getOrCreateJupyterToolWindow
import com.intellij.jupyter.py.TestNotebooks.notebook
import com.intellij.jupyter.py.TestNotebooks.project
import com.intellij.jupyter.py.TestNotebooks.session
import com.intellij.jupyter.py.TestNotebooks.started
import com.intellij.jupyter.py.TestNotebooks.until
import com.intellij.jupyter.py.debugger.JupyterDebugCellTask
import com.intellij.jupyter.py.variables.inline.MockDebugSessionForJupyterRuntime
import com.intellij.jupyter.py.variables.toolwindow.ui.PythonJupyterVariableViewPanel
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile as B
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Container
import java.awt.EventQueue
import javax.swing.JLabel

class ConsoleTest {
  private val svc = service<JupyterConsoleService>()
  private fun open(p: Project, f: B): JupyterConsoleView {
    val am = ActionManager.getInstance()
    if (am.getAction("NotebookRunCellSelectBelowAction") == null) am.registerAction("NotebookRunCellSelectBelowAction", object : AnAction() { override fun actionPerformed(e: AnActionEvent) {} })
    lateinit var v: JupyterConsoleView
    EventQueue.invokeAndWait { v = svc.showOrCreateConsole(p, f); assertSame(v, svc.showOrCreateConsole(p, f)) }
    return v
  }
  private fun all(c: Container): List<Any> = c.components.flatMap { listOf(it) + ((it as? Container)?.let(::all) ?: listOf()) }

  /** Job 24: one tab per notebook; the banner cell runs; executeCode appends a cell and runs it, blank code adds nothing. */
  @Test
  fun `the console tab runs the banner and appended code`() {
    val p = project(); val f = notebook(p, "a = 1"); val s = session(p, f)
    val v = open(p, f)
    assertEquals(listOf(v.content), p.getOrCreateJupyterToolWindow().contentManager.contents.toList())
    until { s.sentCode == listOf("print(get_ipython().banner)") }
    EventQueue.invokeAndWait { v.executeCode("  x = 3\n  x", null); v.executeCode(" \n", null) }
    until { s.sentCode.size == 2 }
    assertEquals("x = 3\nx", s.sentCode[1])
    assertEquals("#%%\nprint(get_ipython().banner)\n#%%\nx = 3\nx", v.historyViewer.document.text)
  }

  /** Job 24: rename and debug start/end change the tab and its variables panel; closing the tab forgets the notebook. */
  @Test
  fun `rename, debug and closing change the console tab`() {
    val p = project(); val f = notebook(p, "a = 1"); started(p, f)
    val v = open(p, f)
    ApplicationManager.getApplication().messageBus.syncPublisher(NotebookFileRenameListener.NOTEBOOK_FILE_RENAMED_TOPIC).notebookFileRenamed(NotebookFileRenamedEvent(f, "n.ipynb", "d/n.ipynb"))
    assertEquals("tab.title.JupyterConsole d/n.ipynb", v.content.displayName)
    val d = JupyterExecutionListener.EP_NAME.extensionList.last()
    val t = JupyterDebugCellTask(p, f, MockDebugSessionForJupyterRuntime(p, f.file), { null })
    fun shown() = all(v.content.component).map { (it as? JLabel)?.text ?: it.javaClass }
    runBlocking { d.taskStarted(t) }
    until { "jupyter.variables.debugging" in shown() && PythonJupyterVariableViewPanel::class.java !in shown() }
    runBlocking { d.taskStopped(t, JupyterTaskExecutorResult.FinishedSuccessfully) }
    until { "jupyter.variables.debugging" !in shown() && PythonJupyterVariableViewPanel::class.java in shown() }
    assertSame(f, svc.activeNotebookFile)
    EventQueue.invokeAndWait { p.getOrCreateJupyterToolWindow().contentManager.removeContent(v.content, true) }
    assertNull(svc.activeNotebookFile); assertNull(svc.getConsoleView(f))
  }
}
