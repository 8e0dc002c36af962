/*
 * Checks how a kernel frame's variables reach the environment store, the Jupyter Variables tool
 * window, its toolbar actions, the frame accessor and the editor's inline values. Variables load
 * only under the paid licence, which paid() switches on and always switches back. Kernel answers
 * are queued XML replies on test sessions. vars(f) reads the stored names in their stored order,
 * or null when no frame is stored. Several checks sleep 900 ms so that a load which should not
 * happen would have had time to show.
 */
package com.intellij.jupyter.py.variables

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile as B
import com.intellij.jupyter.core.editor.settings.*
import com.intellij.jupyter.core.editor.settings.JupyterShowInlineValuesSettingMode.*
import com.intellij.jupyter.core.executor.*
import com.intellij.jupyter.core.executor.kernel.*
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult.*
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterRuntimeInlineValueRenderer as R
import com.intellij.jupyter.core.jupyter.variables.common.JupyterEnvironmentUpdateListener as L
import com.intellij.jupyter.core.premium.JupyterLicence
import com.intellij.jupyter.py.TestNotebooks as T
import com.intellij.jupyter.py.debugger.JupyterDebugCellTask
import com.intellij.jupyter.py.environment.frame.*
import com.intellij.jupyter.py.environment.stores.JupyterEnvironmentStore
import com.intellij.jupyter.py.psi.JupyterPyDialect as D
import com.intellij.jupyter.py.variables.inline.MockDebugSessionForJupyterRuntime
import com.intellij.jupyter.py.variables.toolwindow.ui.PythonJupyterVariableViewPanel as P
import com.intellij.notebooks.visualization.ui.ProgressStatus.STOPPED_OK
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.actionSystem.impl.SimpleDataContext as S
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.*
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.jetbrains.python.debugger.*
import com.jetbrains.python.debugger.PyFrameAccessor.PyAsyncValue as V
import com.jetbrains.python.debugger.variablesview.usertyperenderers.PyUserTypeRenderersSettings
import com.jetbrains.python.psi.*
import com.jetbrains.python.tables.TableCommandType.*
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.EventQueue.invokeAndWait
import javax.swing.JPanel

class VariablesViewTest {
  /**
   * Four variables whose types are int, DataFrame, str and bool. The sort orders asserted below
   * follow from these types.
   */
  private val xml = "<xml><var name='b' type='int' value='2'/><var name='df' type='DataFrame'/><var name='A' type='str' value='x'/><var name='z' type='bool'/></xml>"
  private val p = T.project()
  private fun m(f: B) = JupyterExecutionManager.getInstance(p, f)
  private fun vars(f: B) = JupyterEnvironmentStore.getInstance(p).getFrameVariables(f.file)?.let { l -> (0 until l.size()).map(l::getName) }
  /**
   * Submits one cell task and waits for it to finish.
   */
  private fun cell(f: B) = runBlocking { m(f).submitTask(JupyterKernelCellTask({ null }, f, p, "b = 2")).await() }
  private fun paid(b: () -> Unit) { JupyterLicence.switchToPaidForTests(true); try { b() } finally { JupyterLicence.switchToPaidForTests(false) } }
  private fun l(vararg x: String?) = x.toList()
  /**
   * The last registered execution listener is called directly as if tasks had started or stopped.
   */
  private val d get() = JupyterExecutionListener.EP_NAME.extensionList.last()

  @Test
  fun `a stopped cell stores the sorted frame if paid and the panel shows it`() {
    val f = T.notebook(p, "b = 2"); val s = T.started(p, f)
    FileEditorManager.getInstance(p).openFile(f, true)
    val w = ToolWindowManager.getInstance(p).getToolWindow("Jupyter Variables")!!.contentManager.contents[0].component as SimpleToolWindowPanel
    val told = mutableListOf<B>()
    // Records the file of each environment update.
    p.messageBus.connect().subscribe(L.TOPIC, object : L { override fun onRuntimeEnvironmentUpdate(backedNotebookVirtualFile: B, values: XValueChildrenList?) { told += backedNotebookVirtualFile } })
    cell(f); Thread.sleep(900)
    // Unpaid, no frame is stored and no frame request follows the cell.
    assertEquals(null to 2, vars(f) to s.sentCode.size)
    // The added renderer must be sent to the kernel, and it is cleared at the end.
    val r = PyUserTypeRenderersSettings.getInstance().renderers.apply { add(PyUserTypeRenderer("Foo")) }
    paid {
      // drop(5) removes "<xml>", and the reply becomes "x<xml>…</xml>1", so the parser has to find
      // the XML between stray characters.
      cell(f); s.queueTextReply("x<xml>${xml.drop(5)}1"); T.until { told.size == 2 }
      val c = s.sentCode.last()
      // The renderers are set before the frame is requested, in the same code.
      assertTrue(c.indexOf("set_user_type_renderers([{'type': 'Foo'") in 0 until c.indexOf("get_frame(\"DEFAULT\")"))
      // The default order puts tabular data first, then the names ignoring case: df, A, b, z.
      assertEquals(l("df", "A", "b", "z"), vars(f))
      val v = w.content as P
      // Waits until the panel's tree shows the same names in the same order.
      T.until { v.isShowingVariableView() && ((v.content as JPanel).getComponent(0) as XDebuggerTree).getNodeNames() == vars(f) }
      // Closing the shown notebook resets the view.
      invokeAndWait { p.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(FileEditorManager.getInstance(p), f.file) }
      // The tool window then no longer holds the variables panel.
      assertFalse(w.content is P)
    }
    r.clear()
  }

  @Test
  fun `aborted or non-cell tasks and a stopped kernel update nothing`() {
    val f = T.notebook(p, "b = 2", name = "stopped.ipynb"); val s = T.started(p, f)
    // The notebook's state manager runs its coroutines until the session is deleted.
    fun managerJobs() = JupyterCoroutine.Utils.scope.coroutineContext.job.children.flatMap { it.children }.count { (it as? CoroutineScope)?.coroutineContext?.get(CoroutineName)?.name?.endsWith(" stopped.ipynb") == true }
    assertEquals(1, managerJobs())
    paid {
      // Neither an aborted cell task nor a silent task's success loads variables.
      runBlocking { d.taskStopped(JupyterKernelCellTask({ null }, f, p, ""), Aborted); d.taskStopped(JupyterKernelSilentTask("", f, p), FinishedSuccessfully) }; Thread.sleep(900)
      // A cell followed by stopping the session stores no frame, and no extra code is sent.
      cell(f); m(f).stopSession(); Thread.sleep(900)
      assertEquals(null to 2, vars(f) to s.sentCode.size)
    }
    // Deleting the session ends the manager's coroutines.
    assertEquals(0, managerJobs())
  }

  @Test
  fun `toolbar actions sort and refresh the variables`() {
    val f = T.notebook(p, "b = 2"); val s = T.started(p, f)
    val am = ActionManager.getInstance()
    // Maps each toolbar child by the part of its action id after the first dot.
    val a = (am.getAction("PythonJupyterVars.Toolbar") as ActionGroup).getChildren(null).associateBy { am.getId(it)?.substringAfter('.') }
    val ctx = S.fromProvider(P(p, f, true), S.getSimpleContext(CommonDataKeys.PROJECT, p))
    fun ev(id: String) = AnActionEvent.createFromAnAction(a[id]!!, null, "", ctx)
    fun run(id: String) = a[id]!!.actionPerformed(ev(id))
    // Unpaid: refresh is disabled and loads nothing.
    val e = ev("Refresh").also { a["Refresh"]!!.update(it) }
    run("Refresh"); Thread.sleep(900)
    assertEquals(Triple(false, null, 1), Triple(e.presentation.isEnabled, vars(f), s.sentCode.size))
    paid {
      cell(f); s.queueTextReply(xml); T.until { vars(f) != null }
      // Sorting by type, ignoring case, gives bool, DataFrame, int, str; tabular-on-top stays on,
      // so df comes first.
      run("SortByType"); assertEquals(l("df", "z", "b", "A"), vars(f))
      // Toggling tabular-on-top off leaves the plain type order.
      run("TabularDataOnTop"); assertEquals(l("z", "df", "b", "A"), vars(f))
      // Refresh sends a new request and replaces the stored frame with the queued one.
      s.queueTextReply("<xml><var name='n'/></xml>"); run("Refresh")
      T.until { vars(f) == l("n") }
    }
  }

  @Test
  fun `inspect commands send code, parse replies, raise on empty ones`() {
    val f = T.notebook(p, "x = 1"); val s = T.session(p, f); val a = JupyterVarsFrameAccessor(p, f)
    fun q(x: String) = s.queueTextReply("<xml>$x</xml>")
    fun sent(x: String) = assertTrue(s.sentCode.last().contains(x))
    fun err(b: () -> Unit) = assertThrows(Exception::class.java, b).message
    q("<var name='x' value='[1]'/>")
    val x = a.evaluate("x['k']", false, true)
    // Single quotes in the expression are escaped inside the quoted argument.
    assertEquals("[1]", x.value); sent("evaluate('x[\\'k\\']', True)")
    q("<var name='0'/>")
    val c = a.loadVariable(x)!!.getValue(0) as PyDebugValue
    c.offset = 100
    // With no reply queued, loading fails with the message key and the name. The request joins
    // offset, parent name and name with tabs.
    assertEquals("jupyter.failed.to.load.variable 0", err { a.loadVariable(c) }); sent("load_variable('100\tx\t0')")
    q("<array rows='1' cols='2'/><var value='1'/><var value='2'/>")
    // A one-row, two-column array reply gives one row of "1" and "2".
    assertEquals(l("1", "2"), a.getArrayItems(x, 0, 0, 1, 2, null).data.single())
    s.queueTextReply("T"); s.queueTextReply("I")
    // Table and image commands return the raw reply text.
    assertEquals("TI", a.execTableCommand("x", SLICE, null) + a.execTableImageCommand("x", IMAGE_START, null))
    sent("exec_image_command('x', 'IMAGE_START', None, None, None)")
    val got = mutableListOf<String?>()
    val cb = object : PyDebugCallback<String> { override fun ok(value: String?) { got += value }; override fun error(exception: PyDebuggerException) { got += "E" } }
    q("<var name='y' value='1'/><var name='z' value='2'/>")
    // The first batch gets one reply, giving "1" and "2" in order. The second has no reply, so its
    // callback gets an error.
    a.loadAsyncVariablesValues(null, listOf(V(x, cb), V(c, cb))); a.loadAsyncVariablesValues(null, listOf(V(x, cb)))
    T.until { got == l("1", "2", "E") }
    // With no reply, the message is the key followed by an empty detail.
    assertEquals("jupyter.failed.to.evaluate.expression ", err { a.evaluate("x", false, true) })
    assertEquals("jupyter.failed.to.load.variable x", err { a.getArrayItems(x, 0, 0, 1, 1, null) })
    // A null expression is rejected with a message of its own.
    assertEquals("Expression is empty", err { a.evaluate(null, false, true) })
    assertNull(JupyterCompoundFrameAccessor(p, f).evaluate("x", false, true))
  }

  @Test
  fun `inline values of executed cells, cleared on debug and session end`() {
    val f = T.notebook(p, "b = 2", "A = 'x'"); val s = T.started(p, f)
    val vp = PsiManager.getInstance(p).findViewProvider(f.file) as SingleRootFileViewProvider
    // Target b at offset 4 lies in the first cell, and reference A at 14 lies in the second.
    vp.setPsi(D, PyFile(vp, D, "").apply { addChild(PyTargetExpression("b", 4, "b")); addChild(PyReferenceExpression("A", 14, "A")) })
    val e = (FileEditorManager.getInstance(p).openFile(f, true)[0] as TextEditor).editor
    // Polls the after-line-end inlays drawn by the runtime renderer over offsets 0 to 99 and
    // compares their texts.
    fun shown(v: List<Any?>) = T.until { var r = listOf<String>(); invokeAndWait { r = e.inlayModel.getAfterLineEndElementsInRange(0, 99, R::class.java).map { "${it.renderer}" } }; r == v }
    fun mode(m: JupyterShowInlineValuesSettingMode) = JupyterSettings.getInstance().update { it.copy(showInlineValuesMode = m) }
    f.notebook.cells[0].executionStatus = STOPPED_OK
    paid {
      cell(f); s.queueTextReply(xml)
      // Only the executed cell under the caret shows values.
      shown(l("b = 2"))
      // With the caret in the unexecuted second cell, nothing is shown.
      invokeAndWait { e.caretModel.moveToOffset(15) }; shown(l())
      f.notebook.cells[1].executionStatus = STOPPED_OK
      mode(ENTIRE_NOTEBOOK); shown(l("b = 2", "A = x"))
      // An unrelated settings change keeps the values.
      JupyterSettings.getInstance().update { it.copy(includeSourceRootsToPythonPath = false) }; invokeAndWait {}; shown(l("b = 2", "A = x"))
      JupyterSettings.getInstance().update { it.copy(includeSourceRootsToPythonPath = true) }
      // Starting a debug task clears all inline values.
      runBlocking { d.taskStarted(JupyterDebugCellTask(p, f, MockDebugSessionForJupyterRuntime(p, f.file), { null })) }; shown(l())
      // Switching to CURRENT_CELL shows the caret's cell again.
      mode(CURRENT_CELL); shown(l("A = x"))
      // Stopping the session clears the values.
      m(f).stopSession(); shown(l())
    }
  }
}
