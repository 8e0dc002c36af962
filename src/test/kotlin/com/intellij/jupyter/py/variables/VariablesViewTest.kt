package com.intellij.jupyter.py.variables

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile as B
import com.intellij.jupyter.core.executor.JupyterExecutionListener
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.kernel.*
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult.*
import com.intellij.jupyter.core.jupyter.variables.common.JupyterEnvironmentUpdateListener
import com.intellij.jupyter.core.premium.JupyterLicence
import com.intellij.jupyter.py.TestNotebooks.notebook
import com.intellij.jupyter.py.TestNotebooks.project
import com.intellij.jupyter.py.TestNotebooks.session
import com.intellij.jupyter.py.TestNotebooks.started
import com.intellij.jupyter.py.TestNotebooks.until
import com.intellij.jupyter.py.environment.frame.*
import com.intellij.jupyter.py.environment.stores.JupyterEnvironmentStore
import com.intellij.jupyter.py.variables.toolwindow.PythonJupyterVarsToolWindow
import com.intellij.jupyter.py.variables.toolwindow.ui.PythonJupyterVariableViewPanel
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.jetbrains.python.debugger.*
import com.jetbrains.python.tables.*
import com.jetbrains.python.debugger.variablesview.usertyperenderers.PyUserTypeRenderersSettings
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import javax.swing.JPanel

class VariablesViewTest {
  private val xml = """<xml><var name="b" type="int" value="2"/><var name="df" type="DataFrame" value="c1"/><var name="A" type="str" value="x"/><var name="z" type="bool" value="1"/></xml>"""
  private fun n(l: XValueChildrenList?) = l?.let { (0 until it.size()).map(it::getName) }
  private fun vars(p: Project, f: B) = n(JupyterEnvironmentStore.getInstance(p).getFrameVariables(f.file))
  private fun cell(p: Project, f: B) = runBlocking { JupyterExecutionManager.getInstance(p, f).submitTask(JupyterKernelCellTask({ null }, f, p, "b = 2")).await() }
  private fun paid(b: () -> Unit) { JupyterLicence.switchToPaidForTests(true); try { b() } finally { JupyterLicence.switchToPaidForTests(false) } }

  /** Job 10: unpaid stores nothing; paid, a stopped cell sends renderers + frame command, stores the sorted frame, tells listeners and the panel. */
  @Test
  fun `a stopped cell stores the sorted frame and the panel shows it`() {
    val p = project(); val f = notebook(p, "b = 2"); val s = started(p, f)
    FileEditorManager.getInstance(p).openFile(f, true)
    val w = ToolWindowManager.getInstance(p).getToolWindow("Jupyter Variables")!!.contentManager.contents[0].component as PythonJupyterVarsToolWindow
    val told = mutableListOf<B>()
    p.messageBus.connect().subscribe(JupyterEnvironmentUpdateListener.TOPIC, object : JupyterEnvironmentUpdateListener {
      override fun onRuntimeEnvironmentUpdate(backedNotebookVirtualFile: B, values: XValueChildrenList?) { told += backedNotebookVirtualFile }
    })
    cell(p, f); Thread.sleep(900)
    assertEquals(null to 2, vars(p, f) to s.sentCode.size)
    val r = PyUserTypeRenderersSettings.getInstance().renderers.apply { add(PyUserTypeRenderer("Foo")) }
    paid {
      cell(p, f); s.queueTextReply("x<xml>${xml.drop(5)}1"); until { told.size == 2 }
      val c = s.sentCode.last()
      assertTrue(c.indexOf("set_user_type_renderers([{'type': 'Foo'") in 0 until c.indexOf("get_frame(\"DEFAULT\")"), c)
      assertEquals(listOf("df", "A", "b", "z"), vars(p, f))
      val v = w.content as PythonJupyterVariableViewPanel
      until { v.isShowingVariableView() && ((v.content as JPanel).getComponent(0) as XDebuggerTree).getNodeNames() == vars(p, f) }
    }
    r.clear()
  }

  /** Job 10: an aborted or non-cell task and a kernel stopped during the debounce reload nothing. */
  @Test
  fun `aborted tasks and a stopped kernel update nothing`() {
    val p = project(); val f = notebook(p, "b = 2"); val s = started(p, f)
    val d = JupyterExecutionListener.EP_NAME.extensionList.last()
    paid {
      runBlocking { d.taskStopped(JupyterKernelCellTask({ null }, f, p, ""), Aborted); d.taskStopped(JupyterKernelSilentTask("", f, p), FinishedSuccessfully) }
      cell(p, f); JupyterExecutionManager.getInstance(p, f).stopSession(); Thread.sleep(900)
      assertEquals(null to 2, vars(p, f) to s.sentCode.size)
    }
  }

  /** Job 11: the toolbar group's actions re-sort the stored variables and refresh reloads them. */
  @Test
  fun `toolbar actions sort and refresh the variables`() {
    val p = project(); val f = notebook(p, "b = 2"); val s = started(p, f)
    paid {
      cell(p, f); s.queueTextReply(xml); until { vars(p, f) != null }
      val am = ActionManager.getInstance()
      val a = (am.getAction("PythonJupyterVars.Toolbar") as ActionGroup).getChildren(null).associateBy { am.getId(it)?.substringAfter('.') }
      val ctx = SimpleDataContext.fromProvider(PythonJupyterVariableViewPanel(p, f, true), SimpleDataContext.getSimpleContext(CommonDataKeys.PROJECT, p))
      fun run(id: String) = a[id]!!.actionPerformed(AnActionEvent.createFromAnAction(a[id]!!, null, "ToolwindowToolbar", ctx))
      run("SortByType"); assertEquals(listOf("df", "z", "b", "A"), vars(p, f))
      run("TabularDataOnTop"); run("SortByType"); assertEquals(listOf("z", "df", "b", "A"), vars(p, f))
      s.queueTextReply("<xml><var name=\"n\" type=\"int\" value=\"1\"/></xml>"); run("Refresh")
      until { vars(p, f) == listOf("n") }
      assertEquals(4, s.sentCode.size)
    }
  }

  /** Job 12: each inspect call sends its command and parses the reply; an empty reply raises the error its path names. */
  @Test
  fun `inspect commands send their code and parse replies`() {
    val p = project(); val f = notebook(p, "x = 1"); val s = session(p, f); val a = JupyterVarsFrameAccessor(p, f)
    s.queueTextReply("""<xml><var name="x" type="list" value="[1]" isContainer="True"/></xml>""")
    val x = a.evaluate("x['k']", false, true)
    assertEquals("[1]", x.value); assertTrue(s.sentCode.last().contains("evaluate('x[\\'k\\']', True)"))
    s.queueTextReply("<xml><var name=\"0\" type=\"int\" value=\"1\"/></xml>")
    val c = a.loadVariable(x)!!.getValue(0) as PyDebugValue
    assertSame(x, c.parent); c.offset = 100
    assertEquals("jupyter.failed.to.load.variable 0", assertThrows(Exception::class.java) { a.loadVariable(c) }.message)
    assertTrue(s.sentCode.last().contains("load_variable('100\tx\t0')"))
    s.queueTextReply("<xml><array rows=\"1\" cols=\"2\" format=\"%d\" type=\"int\"/><var value=\"1\"/><var value=\"2\"/></xml>")
    assertEquals(listOf(listOf("1", "2")), a.getArrayItems(x, 0, 0, 1, 2, null).data)
    s.queueTextReply("T"); s.queueTextReply("I")
    assertEquals("TI", a.execTableCommand("x", TableCommandType.SLICE, TableCommandParameters(0, 5)) + a.execTableImageCommand("x", TableCommandType.IMAGE_START, null))
    assertTrue(s.sentCode.last().contains("exec_image_command('x', 'IMAGE_START', None, None, None)"))
    val got = mutableListOf<String?>()
    fun cb() = object : PyDebugCallback<String> { override fun ok(value: String?) { got += value }; override fun error(exception: PyDebuggerException) { got += "E" } }
    s.queueTextReply("<xml><var name=\"y\" value=\"1\"/><var name=\"z\" value=\"2\"/></xml>")
    a.loadAsyncVariablesValues(null, listOf(PyFrameAccessor.PyAsyncValue(x, cb()), PyFrameAccessor.PyAsyncValue(c, cb())))
    a.loadAsyncVariablesValues(null, listOf(PyFrameAccessor.PyAsyncValue(x, cb())))
    until { got == listOf("1", "2", "E") }
    assertEquals("jupyter.failed.to.evaluate.expression ", assertThrows(Exception::class.java) { a.evaluate("x", false, true) }.message)
    assertEquals("jupyter.failed.to.load.variable x", assertThrows(Exception::class.java) { a.getArrayItems(x, 0, 0, 1, 1, null) }.message)
    assertEquals("Expression is empty", assertThrows(Exception::class.java) { a.evaluate(null, false, true) }.message)
    assertNull(JupyterCompoundFrameAccessor(p, f).evaluate("x", false, true))
  }
}
