/*
 * Connects a PyDev debug session to a running Jupyter kernel for one notebook cell. The class
 * extends PyDebugProcess and installs a Jupyter position converter. `connect` sends the kernel
 * Python code that attaches pydev to this process's server socket port. Once `afterConnect` sees a
 * live connection, it submits a JupyterDebugCellTask for the cell. Frame variables loaded by the
 * debugger are also passed to the notebook's environment state manager, when one exists. Companion
 * helpers build prefixed kernel commands that switch tracing on or off, and raise notifications
 * about cells edited between or during sessions.
 */
package com.intellij.jupyter.py.debugger

import com.intellij.execution.ui.ExecutionConsole
import com.intellij.jupyter.core.core.api.NotebookDisposable
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.submitAndWait
import com.intellij.jupyter.core.executor.kernel.JupyterKernelTask
import com.intellij.jupyter.core.executor.task.JupyterTaskPurpose
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskPriority
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.py.environment.PythonNotebookEnvironmentStateManager
import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.notification.NotificationType
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyDebugProcess
import com.jetbrains.python.debugger.PyDebuggerOptionsProvider
import com.jetbrains.python.debugger.settings.PyDebuggerSettings
import java.net.ServerSocket
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/** Debug process, that handles position convertor and manages run of needed requests */
class JupyterDebugProcess(
  session: XDebugSession,
  serverSocket: ServerSocket,
  executionConsole: ExecutionConsole,
  jupyterDebugProcessHandler: JupyterDebugProcessHandler,
  private val cellPointer: NotebookIntervalPointer,
  val notebookFile: BackedNotebookVirtualFile,
) : PyDebugProcess(session, serverSocket, executionConsole, jupyterDebugProcessHandler, false) {

  /**
   * Starts as the cell this process was created for; it is a public var, so other code can
   * reassign it.
   */
  var latestExecutedCell: NotebookIntervalPointer = cellPointer

  /**
   * Null when the store has no manager for this notebook, in which case loadFrame skips the
   * environment update.
   */
  private val myEnvironmentUpdater: PythonNotebookEnvironmentStateManager? = PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(notebookFile)
  /**
   * Captured at construction; createPydevConnectionCommand embeds it so the kernel's pydev
   * connects back to this socket.
   */
  private val myLocalPort: Int = serverSocket.localPort

  init {
    // Replaces the position converter inherited from PyDebugProcess with a
    // JupyterPositionConverter.
    myPositionConverter = JupyterPositionConverter(project)
  }

  fun connect(
    notebookVirtualFile: BackedNotebookVirtualFile,
    cellPointer: NotebookIntervalPointer,
  ) {
    // A high-priority service task bound to the cell that keeps existing output, is not marked
    // user-requested, is added to history and shows the console.
    val jupyterTaskOption = JupyterKernelTask.Options(
      JupyterTaskPurpose.SERVICE,
      JupyterTaskPriority.HIGH,
      cellPointer = cellPointer,
      clearOutputBeforeExecution = false,
      isUserRequestedExecution = false,
      addToHistory = true,
      showConsole = true)
    val executor = JupyterExecutionManager.getInstance(project, notebookVirtualFile)
    val executorService = JupyterDebugSessionManager.getInstance(project).executorService
    // Runs on the debug session manager's executor and is scoped to the project's notebook
    // disposable, so connect returns without waiting for the kernel to run the attach code.
    NotebookDisposable.forProject(project).launch(context = executorService.asCoroutineDispatcher()) {
      val codeToExec = createPydevConnectionCommand(myLocalPort)
      executor.submitAndWait(codeToExec, jupyterTaskOption)
    }
  }

  override fun afterConnect() {
    super.afterConnect()
    if (isConnected()) {
      // Blocks the calling thread until the task is submitted. This happens only when isConnected
      // is true, and it uses the constructor's cell pointer rather than latestExecutedCell.
      runBlockingMaybeCancellable {
        val task = JupyterDebugCellTask(project, notebookFile, session, cellPointer)
        val executionManager = JupyterExecutionManager.getInstance(project, notebookFile)
        executionManager.submitTask(task)
      }
    }
  }

  override fun loadFrame(frame: XStackFrame?): XValueChildrenList? {
    val frameVariables = super.loadFrame(frame)
    // The environment manager receives the same list that is returned to the debugger, and the
    // list is returned unchanged.
    myEnvironmentUpdater?.updateDebugEnvironmentState(this, frameVariables)
    return frameVariables
  }

  fun executeAfterCell() {
    // Terminates the process handler; the safe call does nothing when there is no handler.
    doGetProcessHandler()?.destroyProcess()
  }

  override fun isSimplifiedView(): Boolean {
    return PyDebuggerSettings.getInstance().isSimplifiedView
  }

  override fun sessionInitialized() {
    // Only in server mode with the single-port registry flag on does it wait for the incoming
    // connection; otherwise the base initialization runs.
    if (PyDebuggerOptionsProvider.getInstance(project).isRunDebuggerInServerMode &&
        Registry.`is`("python.debug.use.single.port")) {
      waitForConnection(connectionMessage, connectionTitle)
    }
    else {
      super.sessionInitialized()
    }
  }

  override fun showWarning(warningId: String?) {
    super.showWarning(warningId)
    // Only the warning id "jupyter" adds the cell-edited-between-sessions notification, on top of
    // the base behavior.
    if (warningId == "jupyter") {
      showCellEditedBetweenSessions(project)
    }
  }

  fun getConsolePromptCount(): Int? {
    return try {
      // Reads IPython's execution counter in the debuggee. A null value gives null, and any
      // exception, including a failed toInt, is logged and also gives null.
      evaluate(GET_CONSOLE_PROMPT_COUNT_COMMAND, false, false).value?.toInt()
    }
    catch (exception: Exception) {
      LOG.error(exception)
      null
    }
  }

  private fun createPydevConnectionCommand(portToConnect: Int): String {
    return buildString {
      // turn on pydev debug output when debug logging is enabled
      if (LOG.isDebugEnabled) {
        append("import os\n")
        append("os.environ['PYCHARM_DEBUG'] = 'True'\n")
      }
      // trimMargin strips everything up to each '|' and drops the blank first and last lines, so
      // port 5678 yields "import
      // pydev_jupyter_utils\npydev_jupyter_utils.attach_to_debugger(5678)".
      append("""
        |import pydev_jupyter_utils
        |pydev_jupyter_utils.attach_to_debugger(${portToConnect})
        |""".trimMargin())
    }
  }

  companion object {
    val LOG: Logger = thisLogger()
    /**
     * Comment line placed first in each tracing command built below.
     */
    const val PYDEV_COMMAND_PREFIX: String = "# pydev_util_command\n"
    private const val GET_CONSOLE_PROMPT_COUNT_COMMAND = "get_ipython().execution_count"
    /**
     * Sets sys.dont_write_bytecode inside a temporary function and then deletes that function, so
     * no new name stays in the kernel namespace.
     */
    val DONT_WRITE_BYTECODE: String = """def do_not_write_bytecode():
  import sys;
  sys.dont_write_bytecode = True
do_not_write_bytecode()
del do_not_write_bytecode
"""

    private fun showCellEditedBetweenSessions(project: Project) {
      PyDebugProcess.getNotificationGroup()
        .createNotification(
          JupyterBundle.message("Jupyter.debugger.cell.changed.warning"),
          NotificationType.WARNING
        )
        .setDisplayId("jupyter.cell.edited.between.sessions")
        .notify(project)
    }

    /**
     * Public, unlike the between-sessions warning, and reported as an ERROR rather than a WARNING.
     */
    fun showCellEditedDuringSession(project: Project) {
      PyDebugProcess.getNotificationGroup()
        .createNotification(
          JupyterBundle.message("Jupyter.debugger.cell.changed.error"),
          NotificationType.ERROR
        )
        .setDisplayId("jupyter.cell.edited.during.sessions")
        .notify(project)
    }


    fun enableTracingCommand(): String {
      return buildString {
        // The order is prefix, bytecode snippet, then import and enable_tracing; trimIndent
        // removes the shared indent, and the appended "\n" ends the last statement.
        append(PYDEV_COMMAND_PREFIX)
        append(DONT_WRITE_BYTECODE)
        append("""
          import pydev_jupyter_utils
          pydev_jupyter_utils.enable_tracing()
        """.trimIndent() + "\n")
      }
    }

    fun disableTracingCommand(): String {
      return buildString {
        // Same layout as enableTracingCommand, differing only in the call to disable_tracing.
        append(PYDEV_COMMAND_PREFIX)
        append(DONT_WRITE_BYTECODE)
        append("""
          import pydev_jupyter_utils
          pydev_jupyter_utils.disable_tracing()
        """.trimIndent() + "\n")
      }
    }
  }
}
