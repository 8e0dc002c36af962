/*
 * Drives a remote debugging session for one notebook cell by sending debug-adapter requests to a
 * Jupyter kernel through a notebook session. initialRun follows a fixed startup order: get the
 * session, check the kernel's capability, initialize, attach, dump the cell to learn its remote
 * path, enable thread tracing, send breakpoints, send configuration done, start the cell, then
 * wait for the first stop. After that, resume and the step methods launch coroutines on the shared
 * scope, and each reply passes through handleStopEvent, which maps frames to editor lines and
 * either reports a suspension or ends the session. Thread, frame, variable and evaluation queries
 * block their caller until the kernel answers, and every request takes a fresh number from seq.
 */
package com.intellij.jupyter.py.debugger.remote

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.kernel.JupyterKernelTask
import com.intellij.jupyter.core.executor.submitAndWait
import com.intellij.jupyter.core.executor.task.JupyterTaskPurpose
import com.intellij.jupyter.core.jackson
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskPriority
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionPath
import com.intellij.jupyter.py.debugger.remote.dap.DumpCellRequest
import com.intellij.jupyter.py.debugger.remote.dap.DumpCellRequestArguments
import com.intellij.jupyter.py.debugger.remote.dap.DumpCellResponse
import com.intellij.jupyter.py.debugger.remote.dap.EvaluateResponseImpl
import com.intellij.jupyter.py.debugger.remote.dap.Scope
import com.intellij.jupyter.py.debugger.remote.dap.ScopesResponseImpl
import com.intellij.jupyter.py.debugger.remote.dap.StackTraceResponseImpl
import com.intellij.jupyter.py.debugger.remote.dap.StepInTargetsResponseImpl
import com.intellij.jupyter.py.debugger.remote.dap.ThreadEventImpl
import com.intellij.jupyter.py.debugger.remote.dap.ThreadResponseImpl
import com.intellij.jupyter.py.debugger.remote.dap.Variable
import com.intellij.jupyter.py.debugger.remote.dap.VariablesResponseImpl
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.XValueGroup
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyLocalPositionConverter
import com.jetbrains.python.debugger.PyStackFrameInfo
import com.jetbrains.python.debugger.PyThreadInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KProperty

class JupyterRemoteDebuggerAdapter(internal val debugProcess: JupyterDapDebugProcess) {

  /**
   * The debug process's scope is shared here, so cancelling it in the capability check also stops
   * the rest of initialRun and any later launched requests.
   */
  val scope: CoroutineScope = debugProcess.scope

  // Every read yields the next request sequence number.
  internal val seq: Int by AtomicInteger(1)

  /**
   * Delegate getter for seq: each read calls getAndIncrement, so the first request gets 1 and the
   * next gets 2. Reading seq twice uses up two numbers, and concurrent readers never get the same
   * one.
   */
  private operator fun AtomicInteger.getValue(thisRef: Any?, property: KProperty<*>): Int = getAndIncrement()

  /**
   * Assigned in initialRun; any method that uses it before then throws
   * UninitializedPropertyAccessException.
   */
  internal lateinit var notebookSession: JupyterNotebookSession

  /**
   * Only the keys reach the kernel, as line numbers inside the dumped cell's remote file. A
   * concurrent map lets synchronizeBreakpoints read the keys while another thread changes the map.
   */
  internal val registeredBreakpoints: ConcurrentHashMap<Int, XLineBreakpoint<*>> = ConcurrentHashMap()
  /**
   * Remote source path returned by dumpCell; breakpoints are set against this path rather than the
   * local notebook file, so it must be assigned before any setBreakpoints call.
   */
  internal lateinit var dumpedCellRemotePath: String

  /**
   * Volatile so that a synchronizeBreakpoints call on another thread sees the value set by
   * configurationDone.
   */
  @Volatile
  private var isConfigurationDone = false

  /**
   * Built once, on first use, from the process's cell pointer, with service purpose and high
   * priority.
   */
  private val cellExecutionOptions: JupyterKernelTask.Options by lazy {
    JupyterKernelTask.Options(JupyterTaskPurpose.SERVICE, JupyterTaskPriority.HIGH, debugProcess.cellPointer, false, false, true, false)
  }

  /**
   * Depends on notebookSession, so it must not be read before initialRun has run; the config
   * itself may be null.
   */
  internal val serverConfig: JupyterServerConfig?
    get() = notebookSession.connectionParameters.config

  /**
   * dumpCell must come before setBreakpoints because it supplies the remote path.
   * configurationDone must come before executeCell so the breakpoints are active when the cell
   * runs. executeCell only launches a coroutine, so waitForThreadSuspend runs while the cell
   * executes.
   */
  suspend fun initialRun() {
    thisLogger().debug("Initializing the kernel session for the notebook: ${debugProcess.notebookFile}")
    notebookSession =
      JupyterExecutionManager.getInstance(debugProcess.project, debugProcess.notebookFile).getOrCreateSession()
    JupyterRemoteDebugLog.LOG.debug("Checking if the kernel supports debugging...")
    ensureRemoteKernelSupportsDebugging()
    // Only the capability check cancels the scope at this point, so an unsupported kernel returns
    // here before any debug request is sent.
    if (!scope.isActive) return
    JupyterRemoteDebugLog.LOG.debug { "Initializing a debug adapter..." }
    initialize()
    JupyterRemoteDebugLog.LOG.debug { "Attaching to the debug adapter..." }
    attach()
    JupyterRemoteDebugLog.LOG.debug { "Dumping the cell..." }
    dumpCell(debugProcess.cellCode)
    JupyterRemoteDebugLog.LOG.debug { "Initializing a thread debugging..." }
    executeDebugThisThread()
    JupyterRemoteDebugLog.LOG.debug { "Sending breakpoints..." }
    // Breakpoints registered before configuration done are all sent here in one request.
    setBreakpoints(dumpedCellRemotePath, Collections.list(registeredBreakpoints.keys()))
    JupyterRemoteDebugLog.LOG.debug { "Sending the 'configuration done' request..." }
    configurationDone()
    JupyterRemoteDebugLog.LOG.debug { "Executing the cell..." }
    executeCell()
    JupyterRemoteDebugLog.LOG.debug { "Starting waiting for the suspension..." }
    waitForThreadSuspend()
  }

  /**
   * The kernel spec metadata must contain "debugger" with a true boolean value. A missing key,
   * null metadata or a non-boolean value all count as unsupported, which reports an error, stops
   * the session and cancels the scope.
   */
  private fun ensureRemoteKernelSupportsDebugging() {
    val kernelMetadata = notebookSession.kernelSpec.metadata
    if (kernelMetadata == null || !kernelMetadata.has("debugger") || !kernelMetadata["debugger"].booleanValue()) {
      val warningMessage = JupyterBundle.message("Jupyter.debugger.remote.warning")
      debugProcess.session.reportError(warningMessage)
      debugProcess.session.stop()
      scope.cancel("Remote kernel doesn't support debugging.")
    }
  }

  private suspend fun initialize() {
    notebookSession.initializeRequest(seq, CLIENT_ID, CLIENT_NAME, ADAPTER_ID)
  }

  private suspend fun attach() {
    notebookSession.attach(seq)
  }

  /**
   * The request goes out as a Jackson ObjectNode tagged with the session id, and the reply's
   * body.sourcePath becomes dumpedCellRemotePath.
   */
  private suspend fun dumpCell(cellCode: String) {
    val dumpCellRequestArguments = DumpCellRequestArguments(cellCode)
    val dumpCellRequest = DumpCellRequest(seq, dumpCellRequestArguments)
    val dumpCellRequestJson = jackson.convertValue(dumpCellRequest, ObjectNode::class.java)
    val dumpCellResponse = notebookSession.dumpCell(dumpCellRequestJson, notebookSession.sessionId)
    val response = jackson.convertValue(dumpCellResponse.messageContent, DumpCellResponse::class.java)
    dumpedCellRemotePath = response.body.sourcePath
  }

  private suspend fun executeDebugThisThread() {
    // Runs inside the kernel so that debugpy traces the thread that will execute the cell.
    notebookSession.execute("import debugpy\ndebugpy.debug_this_thread()", emptyList(), true)
  }

  /**
   * Before configurationDone, initialRun sends the full set itself, so calls made earlier return
   * without a request. An empty map sends an empty list, which clears the last breakpoint in the kernel.
   */
  fun synchronizeBreakpoints() {
    if (!isConfigurationDone) {
      return
    }
    runBlockingMaybeCancellable {
      withContext(Dispatchers.IO) {
        val breakpointLines = Collections.list(registeredBreakpoints.keys())
        setBreakpoints(dumpedCellRemotePath, breakpointLines)
      }
    }
  }

  /**
   * Sends the complete line list for the path in one request rather than a difference from the
   * previous set.
   */
  private suspend fun setBreakpoints(path: String, lines: Collection<Int>) {
    notebookSession.setBreakpoints(seq, path, lines)
  }

  /**
   * The flag is set only after the request returns, so breakpoint syncs made during this call are
   * skipped.
   */
  private suspend fun configurationDone() {
    notebookSession.configurationDone(seq)
    isConfigurationDone = true
  }

  /**
   * Does not suspend. The launched coroutine waits until the cell finishes and then stops the
   * debug session, so the end of the cell ends debugging.
   */
  private fun executeCell() {
    scope.launch {
      JupyterExecutionManager.getInstance(debugProcess.session.project, debugProcess.virtualFile)
        .submitAndWait(debugProcess.cellCode, cellExecutionOptions)
      debugProcess.session.stop()
    }
  }

  /**
   * The reply to the threads request is read as a thread stop event and handed to handleStopEvent.
   */
  private suspend fun waitForThreadSuspend() {
    val response = notebookSession.threads(seq)
    handleStopEvent(response)
  }

  /**
   * Returns at once; the stop reply is handled on an IO coroutine.
   */
  fun resume(threadId: Int) {
    scope.launch(Dispatchers.IO) {
      val response = notebookSession.continueAndWaitForStop(seq, threadId)
      handleStopEvent(response)
    }
  }

  /**
   * Like resume, this is fire-and-forget, and the next stop arrives through handleStopEvent.
   */
  fun stepOver(threadId: Int) {
    scope.launch(Dispatchers.IO) {
      val response = notebookSession.next(seq, threadId)
      handleStopEvent(response)
    }
  }

  /**
   * Asks the frame for its step-in targets and uses the first one. With no targets, a null target
   * id is passed to stepIn.
   */
  fun stepInto(threadId: Int, frameId: Int) {
    scope.launch(Dispatchers.IO) {
      val stepInTargetsResponse = notebookSession.stepInTargets(seq, frameId)
      val stepInTargetsBody =
        jackson.convertValue(stepInTargetsResponse.messageContent, StepInTargetsResponseImpl::class.java)
      val stepInTarget = stepInTargetsBody.body.targets.firstOrNull()
      val response = notebookSession.stepIn(seq, threadId, stepInTarget?.id)
      handleStopEvent(response)
    }
  }

  /**
   * Reads the thread id from the event, looks up its name among live threads (null if the thread
   * is gone), then fetches and converts that thread's stack trace.
   */
  internal suspend fun handleStopEvent(stopEvent: JupyterMessage) {
    val threadEventInfo = jackson.convertValue(stopEvent.messageContent, ThreadEventImpl::class.java)
    val threadId = threadEventInfo.body.threadId

    val threadResponse = notebookSession.threadsAlive(seq)
    val allThreads = jackson.convertValue(threadResponse.messageContent, ThreadResponseImpl::class.java)
    val requiredThread = allThreads.body.threads.firstOrNull { it.id == threadId }
    val threadName = requiredThread?.name

    val stackTraceResponse = notebookSession.stackTrace(seq, threadId)
    val stackTrace = jackson.convertValue(stackTraceResponse.messageContent, StackTraceResponseImpl::class.java)
    val stackFrames = mutableListOf<PyStackFrameInfo>()
    stackTrace.body.stackFrames.forEach {
      val position = PyLocalPositionConverter().convertPythonToFrame(
        debugProcess.virtualFile.path,
        (debugProcess.cellPosition.start.line + it.line) + 1
      )
      val stackFrame = PyStackFrameInfo(threadId.toString(), it.id.toString(), it.name, position)
      stackFrames.add(stackFrame)
    }

    if (stackFrames.isNotEmpty()) {
      // The reason is uppercased, so "step" becomes "STEP". It must name a
      // JupyterDapDebugStopReason constant, or valueOf throws. The constant's ordinal is passed as
      // the stop reason.
      val stoppedEvent = JupyterDapDebugStopReason.valueOf(threadEventInfo.body.reason.uppercase())
      debugProcess.threadSuspended(
        PyThreadInfo(threadId.toString(), threadName, stackFrames, stoppedEvent.ordinal, "")
      )
    }
    else {
      // A stop with no frames ends the whole debug session.
      debugProcess.session.stop()
    }
  }

  fun handleStop() {
    // ATOMIC start makes the disconnect coroutine begin running even if the scope is already
    // cancelled when stop is requested.
    scope.launch(Dispatchers.IO, CoroutineStart.ATOMIC) {
      JupyterRemoteDebugLog.LOG.debug("Disconnecting from remote debug session...")
      notebookSession.disconnect(seq)
      JupyterRemoteDebugLog.LOG.debug("Successfully disconnected from remote debug session.")
      JupyterDebugSessionPath(debugProcess.notebookFile)
    }
  }

  /**
   * Blocks the caller. It sends one threadsAlive request and then one stackTrace request per
   * thread, in sequence. map keeps the order, so index i in stackTraces matches threadData[i].
   * Each thread is reported with stop reason 0.
   */
  fun getThreads(): Collection<PyThreadInfo> {
    val threadsResponse = runBlockingMaybeCancellable {
      withContext(Dispatchers.IO) {
        notebookSession.threadsAlive(seq)
      }
    }
    val threadData = mutableListOf<Pair<Int, String>>()
    jackson.convertValue(threadsResponse.messageContent, ThreadResponseImpl::class.java).body.threads.forEach {
      threadData.add(it.id to it.name)
    }
    val stackTraces = threadData.map { (threadId, _) ->
      val stackTraceResponse = runBlockingMaybeCancellable {
        withContext(Dispatchers.IO) {
          notebookSession.stackTrace(seq, threadId)
        }
      }
      jackson.convertValue(stackTraceResponse.messageContent, StackTraceResponseImpl::class.java).body.stackFrames
    }

    val pyThreads = mutableListOf<PyThreadInfo>()
    stackTraces.forEachIndexed { index, frames ->
      val (threadId, threadName) = threadData[index]
      val stackFrames = mutableListOf<PyStackFrameInfo>()
      frames.forEach {
        // Uses the same cell-relative conversion as handleStopEvent: the cell's start line plus
        // the frame line plus 1.
        val position = PyLocalPositionConverter().convertPythonToFrame(
          debugProcess.virtualFile.path,
          (debugProcess.cellPosition.start.line + it.line) + 1
        )
        val stackFrame = PyStackFrameInfo(threadId.toString(), it.id.toString(), it.name, position)
        stackFrames.add(stackFrame)
      }
      val pyThread = PyThreadInfo(threadId.toString(), threadName, stackFrames, 0, "")
      pyThreads.add(pyThread)
    }
    return pyThreads
  }

  /**
   * Scopes are fetched eagerly while blocking the caller. Each scope's variables are fetched only
   * when its group is expanded, which blocks the thread calling computeChildren.
   */
  fun loadFrame(frameId: Int): XValueChildrenList {
    val scopes = runBlockingMaybeCancellable {
      getScopes(frameId)
    }

    val frameTopGroups = XValueChildrenList()
    scopes.forEach { scope ->
      val name = scope.name
      val groupNode = object : XValueGroup(name) {
        override fun computeChildren(node: XCompositeNode) {
          val variables = runBlockingMaybeCancellable {
            getVariables(scope.variablesReference)
          }
          val children = XValueChildrenList()
          variables.forEach {
            // The scope's reference becomes each child's parent reference, and setVariable later
            // uses it to address the variable.
            children.add(JupyterRemotePyDebugValue(it, scope.variablesReference, debugProcess))
          }
          node.addChildren(children, true)
        }
      }
      frameTopGroups.addTopGroup(groupNode)
    }
    return frameTopGroups
  }

  private suspend fun getScopes(frameId: Int): List<Scope> {
    val scopesResponse = notebookSession.scopes(seq, frameId)
    val scopes = jackson.convertValue(scopesResponse.messageContent, ScopesResponseImpl::class.java)
    return scopes.body.scopes
  }

  /**
   * Returns null for values that did not come from this adapter, since only
   * JupyterRemotePyDebugValue carries a variable reference.
   */
  fun loadVariable(pyDebugValue: PyDebugValue): XValueChildrenList? {
    if (pyDebugValue !is JupyterRemotePyDebugValue) return null
    val variables = runBlockingMaybeCancellable {
      getVariables(pyDebugValue.variableReference)
    }
    val variablesList = XValueChildrenList()
    variables.forEach {
      // The children record this value's reference as their parent.
      val childValue = JupyterRemotePyDebugValue(it, pyDebugValue.variableReference, debugProcess)
      variablesList.add(childValue)
    }
    return variablesList
  }

  internal suspend fun getVariables(variablesReference: Int): List<Variable> {
    val variablesResponse = notebookSession.variables(seq, variablesReference)
    return jackson.convertValue(variablesResponse.messageContent, VariablesResponseImpl::class.java).body.variables
  }

  fun evaluate(expression: String, frameId: Int): PyDebugValue {
    val result = runBlockingMaybeCancellable {
      withContext(Dispatchers.IO) {
        notebookSession.evaluate(seq, frameId, expression)
      }
    }

    val evaluationResult = jackson.convertValue(result.messageContent, EvaluateResponseImpl::class.java)
    // Strips single quotes from both ends: "'abc'" becomes "abc", and "''" becomes empty and is
    // shown as "None".
    val expressionResult = evaluationResult.body.result.trim('\'').ifEmpty { "None" }
    return PyDebugValue(
      "",
      evaluationResult.body.type,
      null,
      expressionResult,
      evaluationResult.body.variablesReference > 0,
      null,
      false,
      false,
      false,
      null,
      debugProcess
    )
  }

  /**
   * Fire-and-forget: the reply is not read, so a failed assignment is not reported here.
   */
  fun setVariable(variable: JupyterRemotePyDebugValue, expression: String) {
    scope.launch(Dispatchers.IO) {
      notebookSession.setVariable(seq, variable.parentReference, variable.name, expression)
    }
  }

  /**
   * Identify this client and adapter in the initialize request.
   */
  companion object {
    private const val CLIENT_ID = "dataspell"
    private const val CLIENT_NAME = "DataSpell"
    private const val ADAPTER_ID = "DataSpell"
  }
}
