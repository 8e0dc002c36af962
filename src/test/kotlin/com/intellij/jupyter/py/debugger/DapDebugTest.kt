/*
 * Tests debugging a notebook cell through debug-adapter requests sent over the kernel session, on
 * an SDK with a Docker target. `start` sets a session with replies queued in advance. It submits a
 * task that keeps the cell running until `gate` completes, and then opens the debugger either
 * through the editor or directly. The tests check the requests the session sent, in order, through
 * `cmds`, `args` and `bps`, and how the debugger maps kernel lines and frames onto the notebook.
 */
package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.task.JupyterExecutionTask
import com.intellij.jupyter.core.jackson
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec
import com.intellij.jupyter.py.TestNotebooks
import com.intellij.jupyter.py.TestNotebooks.until
import com.intellij.jupyter.py.debugger.remote.JupyterDapDebugProcess
import com.intellij.jupyter.py.debugger.remote.JupyterRemotePyDebugValue
import com.intellij.jupyter.py.debugger.remote.dap.Variable
import com.intellij.jupyter.py.debugger.remote.startRemoteDebugSession
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.jetbrains.python.debugger.PyStackFrame
import com.jetbrains.python.sdk.PythonSdkType
import com.jetbrains.python.statistics.InterpreterTarget
import com.jetbrains.python.target.PyTargetAwareAdditionalData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.net.URI
import java.nio.file.Files

class DapDebugTest {
  private lateinit var s: JupyterNotebookSession
  private lateinit var ds: XDebugSessionImpl
  /**
   * The submitted task waits on this; completing it lets the cell finish, which ends the debug
   * session.
   */
  private val gate = CompletableDeferred<JupyterTaskExecutorResult>()
  private val bm get() = XDebuggerManager.getInstance(ds.project).breakpointManager
  /**
   * Each sent message's `command`, or `exec` for messages without one, such as code execution.
   */
  private val cmds get() = s.sentMessages.map { it.messageContent.path("command").asText().ifEmpty { "exec" } }
  private fun args(c: String) = s.sentMessages.map { it.messageContent }.filter { it.path("command").asText() == c }.map { it["arguments"] }
  /**
   * Formats each setBreakpoints request as path plus lines, for example `/k/c.py[1, 2]`.
   */
  private fun bps() = args("setBreakpoints").map { a -> a["source"]["path"].asText() + a["breakpoints"].map { it["line"].asInt() } }
  /**
   * Queues, in this order, a stopped reply to `kind` with `reason`, one thread with id 1, and a
   * stack whose top frame 7 is at kernel line `line` above frame 8.
   */
  private fun stop(kind: String, reason: String, line: Int) {
    s.queueContentReply(kind, """{"body":{"threadId":1,"reason":"$reason"}}""")
    s.queueContentReply("threads", """{"body":{"threads":[{"id":1,"name":"t"}]}}""")
    s.queueContentReply("stackTrace", """{"body":{"stackFrames":[{"id":7,"line":$line,"name":"m"},{"id":8,"line":1,"name":"n"}]}}""")
  }

  /** The action on a remote SDK; the kernel runs the cell until [gate] opens. */
  private fun start(debugger: Boolean) {
    val sdk = PythonSdkType.createSdk() as ProjectJdkImpl
    sdk.sdkAdditionalData = PyTargetAwareAdditionalData(null, InterpreterTarget.DOCKER)
    val p = ProjectManager.getInstance().openProject(Files.createTempDirectory("d"), sdk)
    val f = TestNotebooks.notebook(p, "md:# T", "x = 1\ny = 2\n\n")
    // The `debugger` flag in the kernel spec metadata decides between the DAP path and the error
    // path.
    f.notebookOrNull!!.kernelSpec = JupyterKernelSpec("k", metadata = jackson.createObjectNode().put("debugger", debugger))
    s = JupyterNotebookSession(p, f, JupyterConnectionParameters(URI("http://127.0.0.1:1"), null, JupyterManagedServerConfig()))
    val m = JupyterExecutionManager.getInstance(p, f)
    m.setSession(s)
    m.submitTask(object : JupyterExecutionTask(f, p) { override suspend fun doExecuteTask(scope: CoroutineScope) = gate.await() })
    // The kernel-side path of the cell, used as the source of every setBreakpoints request.
    s.queueContentReply("dumpCell", """{"body":{"sourcePath":"/k/c.py"}}""")
    stop("threads", "breakpoint", 1)
    // Without the flag, the session is started directly on the second cell, which is also the
    // cell's interval pointer.
    if (!debugger) { ds = startRemoteDebugSession(p, f.file, f, JupyterHelper.getIntervalPointer(p, f, 1)!!) as XDebugSessionImpl; return }
    debugAt(p, editor(p, f), 3)
    until { XDebuggerManager.getInstance(p).getDebugSessions().isNotEmpty() }
    ds = XDebuggerManager.getInstance(p).getDebugSessions()[0] as XDebugSessionImpl
    until { ds.isSuspended }
  }

  /** Requests in order, stops at breakpoints and after a step, breakpoint lines, evaluate, variables, resume, the end. */
  @Test
  fun `debug action on a remote SDK debugs the cell over DAP`() {
    start(true)
    val pr = ds.debugProcess as JupyterDapDebugProcess
    assertEquals(listOf("initialize", "attach", "dumpCell", "exec", "setBreakpoints", "configurationDone", "threads", "threads", "stackTrace"), cmds)
    assertEquals(listOf("/k/c.py[1]"), bps())
    assertEquals(bm.getAllBreakpoints().toList(), ds.getReachedBreakpoints())
    assertEquals(3, ds.currentStackFrame!!.sourcePosition!!.line)
    // The frames below the top one, as the debugger asks for them once the top frame is shown.
    val below = mutableListOf<String>()
    ds.suspendContext!!.activeExecutionStack!!.computeStackFrames(1) { f, _ -> below += f.map { (it as PyStackFrame).frameId } }
    // Only frame 8 lies below the top frame.
    assertEquals(listOf("8"), below)
    bm.addLineBreakpoint(bm.getAllBreakpoints().first().type as JupyterLineBreakpointType, pr.virtualFile.url, 4, null)
    assertEquals("/k/c.py[1, 2]", bps().last())
    stop("next", "step", 2)
    pr.startStepOver(ds.suspendContext)
    until { ds.currentStackFrame?.sourcePosition?.line == 4 }
    // A stop with reason `step` does not add a reached breakpoint.
    assertEquals(1, ds.getReachedBreakpoints().size)
    s.queueContentReply("evaluate", """{"body":{"result":"'a'","type":"str","variablesReference":0}}""")
    assertEquals("a", pr.evaluate("v", false, false).value)
    // Evaluation uses the top frame's id, 7.
    assertEquals(7, args("evaluate").single()["frameId"].asInt())
    s.queueContentReply("variables", """{"body":{"variables":[{"name":"w","value":"2"}]}}""")
    assertEquals("w", pr.loadVariable(JupyterRemotePyDebugValue(Variable("v", "", null, 3), 0, pr))!!.getName(0))
    // Children are loaded through the parent value's `variablesReference`, 3.
    assertEquals(3, args("variables").single()["variablesReference"].asInt())
    stop("continue", "breakpoint", 2)
    ds.resume()
    until { ds.getReachedBreakpoints().size == 2 }
    assertEquals(bm.getAllBreakpoints().last(), ds.getReachedBreakpoints().last())
    gate.complete(JupyterTaskExecutorResult.FinishedSuccessfully)
    until { ds.isStopped && "disconnect" in cmds }
    // The code cell is sent with its trailing blank line trimmed.
    assertEquals("x = 1\ny = 2\n", s.sentCode.last())
  }

  /** Removing the last breakpoint clears it in the kernel. */
  @Test
  fun `removing the last breakpoint sends an empty list`() {
    start(true)
    bm.removeBreakpoint(bm.getAllBreakpoints().single())
    // An empty line list is sent rather than no request.
    assertEquals("/k/c.py[]", bps().last())
  }

  /** A kernel spec without `debugger: true`: the error, the session stops, no request goes to the kernel. */
  @Test
  fun `a kernel without debugger support stops the session`() {
    start(false)
    until { ds.isStopped }
    // Joining the process scope makes the checks run after all its work has ended.
    runBlocking { (ds.debugProcess as JupyterDapDebugProcess).scope.coroutineContext.job.join() }
    assertEquals(1, ds.getReportedErrors().size)
    // Apart from a disconnect, no request may reach the kernel.
    assertEquals(listOf<String>(), cmds - "disconnect")
  }
}
