/*
 * Connects an IntelliJ debug session for one notebook cell to a remote debugger, with every
 * protocol call going through JupyterRemoteDebuggerAdapter. At construction it reads the cell's
 * text and start position, and the process fails to start if the position cannot be found.
 * sessionInitialized launches the adapter's initial run in a child coroutine scope, which is
 * cancelled when the session stops. Breakpoint handlers call registerBreakpoint and
 * unregisterBreakpoint, which edit a line-keyed map shared with the adapter and then resynchronize
 * it. threadSuspended turns a suspended thread into a suspend context and tells the session
 * whether a breakpoint or a plain position was reached; resume and step commands go back to the
 * adapter by thread id.
 */
package com.intellij.jupyter.py.debugger.remote

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionPath
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterCoroutine
import com.intellij.jupyter.py.debugger.JupyterPositionConverter
import com.intellij.jupyter.py.debugger.getCellPositionForJupyterCell
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.platform.util.coroutines.childScope
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.console.PyDebugConsoleBuilder
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.ArrayChunkBuilder
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebuggerEditorsProvider
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PySourcePosition
import com.jetbrains.python.debugger.PyStackFrame
import com.jetbrains.python.debugger.PyThreadInfo
import com.jetbrains.python.tables.TableCommandParameters
import com.jetbrains.python.tables.TableCommandType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Serves both as the XDebugProcess and as the PyFrameAccessor, so the Python debugger's value
 * views fetch frames and variables through this object, which passes frame ids to the adapter.
 */
class JupyterDapDebugProcess(val notebookFile: BackedNotebookVirtualFile, debugSession: XDebugSession, val cellPointer: NotebookIntervalPointer)
  : XDebugProcess(debugSession), PyFrameAccessor {
  /**
   * Created once here; createConsole returns it and stop writes the disconnect message into it.
   */
  private val debugConsoleView = PyDebugConsoleBuilder(project, null).console

  /**
   * Child of the shared Jupyter scope; the session listener in init cancels it, which also cancels
   * a pending initial run.
   */
  val scope = JupyterCoroutine.Utils.scope.childScope("Jupyter DebugProcess ${notebookFile.file.name}")

  /**
   * Properties are initialized in declaration order, so the adapter receives this process before
   * cellCode and cellPosition below are set.
   */
  private val debuggerAdapter = JupyterRemoteDebuggerAdapter(this)
  private val breakpointHandlers: Array<JupyterRemotePyLineBreakpointHandler> = arrayOf(JupyterRemotePyLineBreakpointHandler(this))
  private val editorsProvider = PyDebuggerEditorsProvider()

  /**
   * The same map instance the adapter holds, so synchronizeBreakpoints sees every edit made here.
   * It is keyed by line, so a second breakpoint on the same line replaces the first.
   */
  private val registeredBreakpoints = debuggerAdapter.registeredBreakpoints

  override fun getEditorsProvider(): PyDebuggerEditorsProvider {
    return editorsProvider
  }

  override fun getBreakpointHandlers(): Array<JupyterRemotePyLineBreakpointHandler> {
    return breakpointHandlers
  }

  /**
   * The cell interval is read inside a read action; if the pointer no longer resolves, the text
   * falls back to empty.
   */
  val cellCode = runReadAction {
    val interval = cellPointer.get()
    interval?.getContentText(notebookFile.file)
  } ?: ""
  val virtualFile = notebookFile.file
  /**
   * Without a position the error is shown in the session and the constructor throws, so no process
   * object is created.
   */
  val cellPosition = getCellPositionForJupyterCell(virtualFile, cellPointer) ?: run {
    debugSession.reportError(JupyterBundle.message("Jupyter.debugger.failed.to.start"))
    error("Cell position is 'null'.")
  }

  override fun getProject(): Project {
    return session.project
  }

  init {
    // No pause support is advertised, so the session does not offer a pause action for this
    // process.
    session.setPauseActionSupported(false)

    // dispose the scope on session stop
    session.addSessionListener(object : XDebugSessionListener {
      override fun sessionStopped() {
        scope.cancel("Debug session stopped")
      }
    })
  }

  override fun createConsole(): ConsoleView {
    return debugConsoleView
  }

  override fun sessionInitialized() {
    scope.launch {
      // Any failure of the initial run is logged and reported, and it ends the whole session; a
      // cancellation (the session is already stopping) is not a failure.
      try {
        debuggerAdapter.initialRun()
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Throwable) {
        // The warning is logged under the CoroutineScope class's logger category.
        Logger.getInstance(CoroutineScope::class.java).warn(e)
        session.reportError(e.localizedMessage)
        session.stop()
      }
    }
  }

  override fun evaluate(expression: String, execute: Boolean, doTrunc: Boolean): PyDebugValue {
    // The execute and doTrunc flags are ignored. This requires the session's current frame to be a
    // PyStackFrame, because the cast throws otherwise.
    return debuggerAdapter.evaluate(expression, (session.currentStackFrame as PyStackFrame).frameId.toInt())
  }

  override fun loadFrame(frame: XStackFrame?): XValueChildrenList? {
    if (frame !is PyStackFrame) return null
    return debuggerAdapter.loadFrame(frame.frameId.toInt())
  }

  override fun loadVariable(value: PyDebugValue?): XValueChildrenList? {
    if (value == null) return null
    return debuggerAdapter.loadVariable(value)
  }

  override fun changeVariable(variable: PyDebugValue, expression: String) {
    // Only values and frames that come from the remote debugger can be changed; other cases return
    // silently. The frame is checked but not passed to the adapter.
    if (variable !is JupyterRemotePyDebugValue) return
    val frame = session.currentStackFrame
    if (frame !is JupyterRemotePyStackFrame) return
    debuggerAdapter.setVariable(variable, expression)
  }

  /**
   * Referrers, array slices, source lookups by name or type, and table commands are not offered
   * here: these overrides return null or an empty chunk whatever their arguments.
   */
  override fun getReferrersLoader(): Nothing? {
    return null
  }

  override fun getArrayItems(value: PyDebugValue?, rowOffset: Int, colOffset: Int, rows: Int, cols: Int, format: String?): ArrayChunk {
    return ArrayChunkBuilder().createArrayChunk()
  }

  override fun getSourcePositionForName(name: String?, parentType: String?): Nothing? {
    return null
  }

  override fun getSourcePositionForType(type: String?): Nothing? {
    return null
  }

  override fun execTableCommand(command: String?, commandType: TableCommandType?, tableCommandParameters: TableCommandParameters?): Nothing? {
    return null
  }

  override fun execTableImageCommand(command: String?, commandType: TableCommandType?, tableCommandParameters: TableCommandParameters?): Nothing? {
    return null
  }

  internal fun registerBreakpoint(breakpoint: XLineBreakpoint<XBreakpointProperties<*>>) {
    val position = getPySourcePosition(breakpoint) ?: return
    // The key is the line of the position after JupyterPositionConverter has converted it.
    registeredBreakpoints[position.line] = breakpoint
    // The whole registered set is resent after each change, not only the added or removed
    // breakpoint.
    debuggerAdapter.synchronizeBreakpoints()
  }

  internal fun unregisterBreakpoint(breakpoint: XLineBreakpoint<XBreakpointProperties<*>>) {
    val position = getPySourcePosition(breakpoint) ?: return
    registeredBreakpoints.remove(position.line)
    debuggerAdapter.synchronizeBreakpoints()
  }

  private fun getPySourcePosition(breakpoint: XLineBreakpoint<*>): PySourcePosition? {
    val sourcePosition = breakpoint.sourcePosition ?: return null
    // Breakpoints in other files, or in a file that is no longer valid, are ignored.
    if (sourcePosition.file != notebookFile.file || !sourcePosition.file.isValid) return null
    val start = cellPosition.start.line
    // The cell spans its marker line, then one line per code line. For example, a cell whose marker
    // is on line 10 with the code "a\nb\nc" covers lines 10..13. If the cell pointer no longer
    // resolves, cellCode is empty and only the lines up to start + 1 match.
    val end = start + cellCode.count { it == '\n' } + 1
    val line = breakpoint.line

    if (line in start..end) {
      return JupyterPositionConverter(project).convertToPython(sourcePosition)
    }

    return null
  }

  fun getThreads(): Collection<PyThreadInfo> {
    return debuggerAdapter.getThreads()
  }

  fun threadSuspended(threadInfo: PyThreadInfo) {
    val suspendContext = createSuspendContext(threadInfo)
    val topFrame = suspendContext.activeExecutionStack?.topFrame ?: return
    // Stop reasons arrive as integers and are compared with the enum ordinals.
    if (threadInfo.stopReason == JupyterDapDebugStopReason.BREAKPOINT.ordinal) {
      val breakpoint =
        topFrame.sourcePosition?.let {
          registeredBreakpoints[it.line - cellPosition.start.line]
        }
      if (breakpoint != null) {
        session.breakpointReached(breakpoint, null, suspendContext)
      }
      else {
        // A breakpoint stop with no matching registered breakpoint is still shown to the user as a
        // suspension at the frame's position.
        JupyterRemoteDebugLog.LOG.info("Stop on breakpoint, but no suitable breakpoint found. Fall back to stop on a position.")
        session.positionReached(suspendContext)
      }
    }
    else if (threadInfo.stopReason == JupyterDapDebugStopReason.STEP.ordinal) {
      session.positionReached(suspendContext)
    }
    else {
      JupyterRemoteDebugLog.LOG.info("Unsupported stop reason '${threadInfo.stopReason}'. Fall back to stop on a position.")
      session.positionReached(suspendContext)
    }
  }

  private fun createSuspendContext(threadInfo: PyThreadInfo): XSuspendContext {
    return JupyterDapDebugContext(this, threadInfo, debuggerAdapter)
  }

  override fun resume(context: XSuspendContext?) {
    if (context !is JupyterDapDebugContext) return
    // If the top frame is not a PyStackFrame or has no thread id, nothing is sent and the thread
    // stays suspended.
    val frame = context.activeExecutionStack.topFrame as? PyStackFrame ?: return
    val threadId = frame.threadId ?: return
    debuggerAdapter.resume(threadId.toInt())
  }

  override fun startStepOver(context: XSuspendContext?) {
    if (context !is JupyterDapDebugContext) return
    val frame = context.activeExecutionStack.topFrame as? PyStackFrame ?: return
    val threadId = frame.threadId ?: return
    debuggerAdapter.stepOver(threadId.toInt())
  }

  override fun startStepInto(context: XSuspendContext?) {
    if (context !is JupyterDapDebugContext) return
    val frame = context.activeExecutionStack.topFrame as? PyStackFrame ?: return
    val threadId = frame.threadId
    val frameId = frame.frameId
    // Step into sends the frame id together with the thread id, unlike resume and step over, which
    // send only the thread id.
    debuggerAdapter.stepInto(threadId.toInt(), frameId.toInt())
  }

  override fun startForceStepInto(context: XSuspendContext?) {
    // Force step into behaves exactly like step into.
    startStepInto(context)
  }

  override fun startStepOut(context: XSuspendContext?) {
    // step out falls back to step over
    startStepOver(context)
  }

  /**
   * The target position is ignored, so the run stops after the next step over rather than at the
   * requested line.
   */
  override fun runToPosition(position: XSourcePosition, context: XSuspendContext?) {
    // Perform step over instead.
    startStepOver(context)
  }

  override fun stop() {
    // The adapter is stopped first. Then the session manager is told the debug session for this
    // notebook is finished, and last the disconnect message is printed to the console.
    debuggerAdapter.handleStop()
    val jupyterSessionPath = JupyterDebugSessionPath(notebookFile)
    JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(jupyterSessionPath)
    debugConsoleView.print(JupyterBundle.message("debugger.disconnected") + "\n", ConsoleViewContentType.SYSTEM_OUTPUT)
  }
}
