/*
 * Serves a notebook kernel's variables to the Python debugger's variables view by implementing
 * PyFrameAccessor on top of the notebook's Jupyter execution manager. Most loaders build a text
 * command with a command builder and pass it to executeCommand. executeCommand wraps the command
 * in a task, blocks until the kernel answers or the given timeout ends, and returns the last
 * output as text. JupyterVarsFrameParser then turns that text into debug values, children lists or
 * array chunks. Failures become an empty string, so each caller decides how to treat empty output.
 */
package com.intellij.jupyter.py.environment.frame

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.submitAndWaitSuccessOutput
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.exceptions.JupyterExecutionException
import com.intellij.jupyter.core.jupyter.variables.JupyterDisplayOutputTransformer
import com.intellij.jupyter.py.environment.stores.JupyterEnvironmentStore
import com.intellij.jupyter.py.variables.task.JupyterVarsFrameAccessorTask
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebugValueExecutionService
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyReferrersLoader
import com.jetbrains.python.debugger.PyUserTypeRenderer
import com.jetbrains.python.debugger.containerview.PyViewNumericContainerAction
import com.jetbrains.python.debugger.pydev.GetVariableCommand
import com.jetbrains.python.debugger.pydev.ProcessDebugger
import com.jetbrains.python.debugger.pydev.ProcessDebugger.GROUP_TYPE
import com.jetbrains.python.debugger.pydev.ProcessDebugger.GROUP_TYPE.RETURN
import com.jetbrains.python.debugger.pydev.ProcessDebugger.GROUP_TYPE.SPECIAL
import com.jetbrains.python.debugger.settings.PyDebuggerSettings
import com.jetbrains.python.debugger.variablesview.usertyperenderers.ConfigureTypeRenderersHyperLink
import com.jetbrains.python.debugger.variablesview.usertyperenderers.PyUserTypeRenderersSettings
import com.jetbrains.python.debugger.variablesview.usertyperenderers.getTypeRenderer
import com.jetbrains.python.debugger.variablesview.usertyperenderers.loadTypeRendererChildren
import com.jetbrains.python.tables.TableCommandParameters
import com.jetbrains.python.tables.TableCommandType
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Implementation of [PyFrameAccessor] for getting variables in Jupyter
 */
class JupyterVarsFrameAccessor(val notebookProject: Project, val notebookFile: BackedNotebookVirtualFile) : PyFrameAccessor {

  private var isHelpersInSysPathAdded = false
  override fun getProject(): Project = notebookProject
  /**
   * Created once at construction; getProject returns the constructor's notebookProject, so every
   * command from this accessor goes to the same notebook's executor.
   */
  private val commandExecutor = JupyterExecutionManager.getInstance(project, notebookFile)

  /**
   * A null expression throws before anything is sent. doTrunc is passed into the command text, and
   * the 30-second timeout is the longest one here apart from image commands.
   */
  override fun evaluate(expression: String?, execute: Boolean, doTrunc: Boolean): PyDebugValue {
    if (expression == null) throw Exception("Expression is empty")
    val command = EvaluateCommand.buildCommand(expression, doTrunc)
    val executionResult = executeCommand(command, EvaluateCommand::class.java, timeout = 30.seconds)
    return JupyterVarsFrameParser.parseVar(executionResult, this)
  }

  /**
   * Synchronized on this accessor, so overlapping refreshes run one after another rather than
   * sending interleaved scripts to the kernel.
   */
  @Synchronized
  fun loadValuesState(): XValueChildrenList? {
    val commands = ArrayList<String>()
    val typeRenderers = getUserTypeRenderers()
    if (typeRenderers != null) {
      // When user renderers exist, their command is placed before the frame request in the same
      // script, so they are set before the frame is read.
      commands.add(SetTypeRenderersCommand.buildCommand(typeRenderers))
    }
    commands.add(GetFrameCommand.buildCommand(ProcessDebugger.GROUP_TYPE.DEFAULT))
    val command = commands.joinToString("\n")

    // The two lines go to the kernel as one command with a 2-second timeout, so a slow kernel
    // yields an empty result rather than a long wait.
    val commandResult = executeCommand(command, GetFrameCommand::class.java, timeout = 2.seconds)
    // Trimmed to the first <xml>...</xml> block because the renderer command may print other
    // output ahead of the frame XML.
    val executionResult = extractXmlOnly(commandResult)

    return JupyterVarsFrameParser.parseFrameVars(executionResult, null, this)
  }

  override fun loadSpecialVariables(groupType: GROUP_TYPE?): XValueChildrenList? {
    // Any group other than SPECIAL, including null and DEFAULT, loads the RETURN group.
    val groupTypeToLoad = if (groupType == GROUP_TYPE.SPECIAL) SPECIAL else RETURN
    val command = GetFrameCommand.buildCommand(groupTypeToLoad)

    val executionResult = executeCommand(command, GetFrameCommand::class.java, timeout = 10.seconds)
    val vars = JupyterVarsFrameParser.parseFrameVars(executionResult, null, this)

    vars?.let {
      // Starts loading the deferred values of the parsed variables before the list is returned;
      // when parsing gives null, this step is skipped.
      PyDebugValue.getAsyncValues(null, this, vars)
    }

    return vars
  }

  override fun loadVariable(variable: PyDebugValue?): XValueChildrenList? {
    // A null variable yields an empty list rather than an error.
    if (variable == null) return XValueChildrenList()
    val typeRenderer = getTypeRenderer(variable)
    return if (typeRenderer != null) {
      // Load the children of user type renderer as the value of the variable instead of loading the real value
      loadTypeRendererChildren(this, variable, typeRenderer)
    }
    else {
      loadVariableDefaultView(variable)
    }
  }

  override fun loadVariableDefaultView(variable: PyDebugValue?): XValueChildrenList? {
    if (variable == null) return XValueChildrenList()
    val composedName = GetVariableCommand.composeName(variable)
    // A nonzero offset is sent in front of the name, split by a tab; for example, offset 100 and
    // name "a.b" give "100\ta.b", while offset 0 sends "a.b" alone.
    val fullVarName = if (variable.offset == 0) composedName else "${variable.offset}\t$composedName"
    val command = LoadVariableCommand.buildCommand(fullVarName)

    val executionResult = executeCommand(command, LoadVariableCommand::class.java, timeout = 10.seconds)
    // Unlike the other loaders, empty output here is treated as a failure and reported with the
    // variable's name, since executeCommand returns "" on any error.
    if (executionResult.isEmpty()) {
      throw JupyterExecutionException(JupyterBundle.message("jupyter.failed.to.load.variable", variable.name))
    }
    return JupyterVarsFrameParser.parseFrameVars(executionResult, variable, this)
  }

  override fun getArrayItems(variable: PyDebugValue?,
                             rowOffset: Int,
                             colOffset: Int,
                             rows: Int,
                             cols: Int,
                             format: String?): ArrayChunk {
    // A null variable throws at once; the requested window of rows, columns and offsets, plus the
    // format, all go into the command.
    if (variable == null) throw Exception("Array is null")
    val command = ArrayCommand.buildCommand(variable, rowOffset, colOffset, rows, cols, format)
    val executionResult = executeCommand(command, ArrayCommand::class.java, timeout = 10.seconds)
    return JupyterVarsFrameParser.parseArrayChunk(executionResult, variable.name, this)
  }

  override fun loadAsyncVariablesValues(frame: XStackFrame?, pyAsyncValues: List<PyFrameAccessor.PyAsyncValue<String>>) {
    // Runs later on the debugger's value execution service instead of the calling thread; the
    // parser writes the results into the given async values. The frame argument is not used.
    PyDebugValueExecutionService.getInstance(notebookProject).submitTask(this) {
      val command = LoadAsyncVariablesCommand.buildCommand(pyAsyncValues)

      val executionResult = executeCommand(command, LoadAsyncVariablesCommand::class.java, timeout = 20.seconds)
      JupyterVarsFrameParser.parseAsyncValues(executionResult, pyAsyncValues, this)
    }
  }

  override fun changeVariable(variable: PyDebugValue?, expression: String?) {
    //do nothing
  }

  override fun getSourcePositionForName(name: String?, parentType: String?): XSourcePosition? {
    return null
  }

  override fun getSourcePositionForType(type: String?): XSourcePosition? {
    return null
  }

  override fun execTableCommand(command: String,
                                commandType: TableCommandType,
                                tableCommandParameters: TableCommandParameters?): String {
    val tableCommand = TableCommand.buildCommand(command, commandType, tableCommandParameters)
    // The command type goes both into the command text and to the task as commandClassArgs.
    return executeCommand(tableCommand, TableCommand::class.java, commandClassArgs = commandType, timeout = 15.seconds)
  }

  override fun execTableImageCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String {
    val imageCommand = ImageCommand.buildCommand(command, commandType, tableCommandParameters)
    // Same path as table commands, but with a 30-second timeout.
    return executeCommand(imageCommand, ImageCommand::class.java, commandClassArgs = commandType, timeout = 30.seconds)
  }

  override fun loadFrame(frame: XStackFrame?): XValueChildrenList? {
    // Does not call the kernel; it returns the variables that the environment store holds for the
    // notebook's file, ignoring the frame argument.
    return JupyterEnvironmentStore.getInstance(notebookProject).getFrameVariables(notebookFile.file)
  }

  override fun getReferrersLoader(): PyReferrersLoader? {
    //TODO: get the referrers.
    return null
  }

  override fun showNumericContainer(value: PyDebugValue) {
    PyViewNumericContainerAction.showNumericViewer(notebookProject, value)
  }

  override fun isSimplifiedView() = PyDebuggerSettings.getInstance().isSimplifiedView

  override fun getUserTypeRenderersLink(typeRendererId: String): XDebuggerTreeNodeHyperlink = ConfigureTypeRenderersHyperLink(typeRendererId, this.project)

  private fun getUserTypeRenderers(): java.util.ArrayList<PyUserTypeRenderer>? {
    // Returns null when the settings service is missing or no renderer applies, and
    // loadValuesState then leaves out the renderer command.
    val typeRendersSettings = PyUserTypeRenderersSettings.getInstance() ?: return null
    val applicableRenderers = typeRendersSettings.applicableRenderers
    return applicableRenderers.ifEmpty { null }
  }

  /**
   * Blocks the calling thread until the task finishes, so it must not run on the UI thread; a
   * cancelled progress can end the wait.
   */
  @RequiresBackgroundThread
  private fun executeCommand(command: String,
                             commandClass: Class<*>,
                             commandClassArgs: TableCommandType? = null,
                             timeout: Duration): String {
    return runBlockingMaybeCancellable {
      val task = JupyterVarsFrameAccessorTask(command, commandClass, commandClassArgs,
                                              notebookFile, notebookProject, timeout)
      val result = commandExecutor.submitAndWaitSuccessOutput(task)
      // On failure, the command and result are logged as a warning and "" is returned from the
      // whole block, so callers never see the exception.
      result.getOrElse { exception ->
        logger<CoroutineScope>().warn("Failed to execute command:\n $command, Result: $result", exception)
        return@runBlockingMaybeCancellable ""
      }.let { output ->
        output.outputs.lastOrNull()?.let { lastOutput ->
          JupyterDisplayOutputTransformer.transformOutput(lastOutput) ?: lastOutput.textForCopy
        } ?: ""
      }
    }

  }

  private fun extractXmlOnly(input: String): String {
    // Only the first <xml> and the first </xml> after it are used; any later blocks are dropped.
    val startIndex = input.indexOf("<xml>")
    // Adding 6, the length of "</xml>", keeps the closing tag. For "junk<xml>a</xml>", startIndex
    // is 4 and indexOf gives 10, so the result ends at 16: "<xml>a</xml>". Without a closing tag
    // after the opening one, the output was cut and nothing is returned.
    val endIndex = input.indexOf("</xml>", startIndex)
    // Both indexes are checked. When <xml> is missing, the search for </xml> starts from index 0
    // and could still find a tag, but the first check rejects that case.
    return if (startIndex != -1 && endIndex != -1) {
      input.substring(startIndex, endIndex + 6)
    }
    else {
      // If there is no <xml> tag, return just an empty string
      ""
    }
  }

}
