/*
 * Runs the notebook debug action against test sessions and checks three things: the code that
 * reaches the kernel, the debug events that fire, and how breakpoints follow edits of a tracked
 * cell. The two top-level helpers create a text editor for a notebook and fire
 * "JupyterDebugAction" with the caret on a given line. The first test waits on the session's
 * ordered sentCode list and on the debug manager's live event list, and it pretends to be the
 * kernel by opening a socket to the port that the attach code names. The second test edits the
 * document and reads breakpoints back from the platform breakpoint manager.
 */
package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.actions.utils.JupyterDebugger
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.core.jupyter.editor.JupyterFileEditor
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.jupyter.core.jupyter.variables.common.JupyterEnvironmentUpdateListener
import com.intellij.jupyter.py.TestNotebooks
import com.intellij.jupyter.py.TestNotebooks.until
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointImpl
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.Socket

/**
 * The cast to TextEditor throws if the created editor is not a text editor; callers only need its
 * Editor.
 */
fun editor(p: Project, f: BackedNotebookVirtualFile) = (JupyterFileEditor.create(p, f) as TextEditor).editor

/**
 * line is a zero-based document line, and the caret is put at its start so that the action works
 * on the cell holding that line. The context carries only the project and the editor.
 */
fun debugAt(p: Project, e: Editor, line: Int) {
  e.caretModel.moveToOffset(e.document.getLineStartOffset(line))
  val c = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, p).add(CommonDataKeys.EDITOR, e).build()
  ActionManager.getInstance().getAction("JupyterDebugAction").actionPerformed(AnActionEvent.createFromDataContext("", null, c))
}

class LocalDebugTest {
  /** Markdown cell: nothing; code cell: attach on the socket's port, tracing on, the cell, tracing off; a second start warns. */
  @Test
  fun `debug action runs the cell under the local debugger`() {
    val p = TestNotebooks.project()
    val f = TestNotebooks.notebook(p, "md:# T", "\nx = 1\ny = 2")
    val s = TestNotebooks.session(p, f)
    JupyterExecutionManager.getInstance(p, f).startSession(s)
    // The first code sent belongs to the session's start, so the checks below drop it.
    until { s.sentCode.size == 1 }
    val dbg = mutableListOf<Any>()
    p.messageBus.connect().subscribe(JupyterEnvironmentUpdateListener.TOPIC, object : JupyterEnvironmentUpdateListener {
      override fun onDebugStart(b: BackedNotebookVirtualFile) { dbg += b }
    })
    // ev is the manager's own list, so each later assertion sees the events added since.
    val ev = JupyterDebugSessionManager.getInstance(p).events
    val e = editor(p, f)
    debugAt(p, e, 1)
    assertEquals(listOf<String>(), ev)
    // The lambda re-reads sentCode on each call, skipping the session's start code.
    val code = { s.sentCode.drop(1) }
    debugAt(p, e, 4)
    until { code().isNotEmpty() }
    // The first code after start calls attach_to_debugger with a port number, and the regex takes
    // its digits so the test can connect the way the kernel side would.
    val port = Regex("attach_to_debugger\\((\\d+)\\)").find(code()[0])!!.groupValues[1].toInt()
    // A second start while the first one still waits only records a warning for the file, so
    // exactly one debugger session exists.
    debugAt(p, e, 4)
    assertTrue(f in JupyterDebugger.shownWarnings)
    val dm = XDebuggerManager.getInstance(p)
    assertEquals(1, dm.getDebugSessions().size)
    // The connection lets the waiting session run the cell and end, which empties the session
    // list.
    Socket("127.0.0.1", port).use {
      until { dm.getDebugSessions().isEmpty() }
      // After the attach code comes the tracing-on command, then the cell text without its leading
      // newline, then the tracing-off command, in that order.
      assertEquals(listOf(JupyterDebugProcess.enableTracingCommand(), "x = 1\ny = 2", JupyterDebugProcess.disableTracingCommand()), code().drop(1))
      assertEquals(listOf("started ${f.path}", "finished ${f.path}"), ev)
      // The listener may be called later than the session's end, so the test polls.
      until { dbg.isNotEmpty() }
      assertEquals(listOf(f), dbg)
    }
    // Stopped before the kernel connects: the session's end clears the mark once.
    debugAt(p, e, 4); until { dm.getDebugSessions().isNotEmpty() }
    // Stopping before any socket connects still ends the session.
    dm.getDebugSessions().single().stop()
    // The paths are cut off at the first space, leaving only the event kinds.
    assertEquals(listOf("started", "finished", "started", "finished"), ev.map { it.substringBefore(' ') })
  }

  /** Edits of the tracked cell add one breakpoint on its first code line; none without such a line or when one exists. */
  @Test
  fun `an edit adds a breakpoint to the tracked cell`() {
    val p = TestNotebooks.project()
    val f = TestNotebooks.notebook(p, "x = 1", "# c")
    TestNotebooks.session(p, f)
    val d = editor(p, f).document
    // The tracker is pointed at cell 1 ("# c"), which so far has no code line.
    runBlocking { JupyterDebugTracker.instance(p).debugCell(JupyterHelper.getIntervalPointer(p, f, 1)!!, f) }
    val bm = XDebuggerManager.getInstance(p).breakpointManager
    // Each breakpoint becomes a pair of line and type, and the cast throws for breakpoints that
    // are not line breakpoints.
    val lines = { bm.getAllBreakpoints().map { (it as XLineBreakpointImpl<*>).line to it.type } }
    // A comment-only addition still leaves the cell without a code line, so no breakpoint appears.
    d.insertString(d.textLength, "\n\n# d")
    assertEquals(listOf<Any>(), lines())
    d.insertString(d.textLength, "\nz = 2\n")
    val t = XDebuggerUtil.getInstance().findBreakpointType(JupyterLineBreakpointType::class.java)
    assertEquals(listOf(6 to t), lines())
    // Another edit keeps the existing breakpoint and adds no duplicate.
    d.insertString(d.textLength, " ")
    assertEquals(listOf(6 to t), lines())
  }
}
