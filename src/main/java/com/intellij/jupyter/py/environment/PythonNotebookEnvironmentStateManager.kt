/*
 * Keeps one notebook's variable state in sync across kernel runs, debugging, a lazily built
 * variables view and per-editor inline-value handlers. Finished tasks emit into a shared flow,
 * which a child coroutine debounces. If a kernel session still exists, the environment store is
 * refreshed, then the view, inline values and message-bus listeners are updated on the EDT. Debug
 * and session events clear inline values and notify listeners or the console service, and session
 * deletion cancels the scope. Refresh and sort actions change the store first and then redraw the
 * view.
 */
package com.intellij.jupyter.py.environment

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterCoroutine
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchEdt
import com.intellij.jupyter.core.jupyter.helper.getAllJupyterEditors
import com.intellij.jupyter.core.jupyter.variables.common.JupyterEnvironmentUpdateListener
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.py.environment.stores.JupyterEnvironmentStore
import com.intellij.jupyter.py.jupyterConsole.JupyterConsoleService
import com.intellij.jupyter.py.variables.inline.JupyterRuntimeInlineValuesHandler
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.JupyterVarsSortingOptionsState
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.platform.util.coroutines.childScope
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyFrameAccessor
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PythonNotebookEnvironmentStateManager(
  private val project: Project,
  private val backedNotebookVirtualFile: BackedNotebookVirtualFile,
) {
  /**
   * Child scope that holds the debounce collector; sessionDeleted cancels it.
   */
  private val scope = JupyterCoroutine.Utils.scope.childScope("PythonNotebookEnvironmentStateManager ${backedNotebookVirtualFile.file.name}")
  /**
   * The extra buffer lets tryEmit return without suspending. Emissions made while no collector is
   * subscribed are dropped, since the flow has no replay.
   */
  private val updateFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 64)
  private val environmentStore = JupyterEnvironmentStore.getInstance(project)

  private val consoleStore = service<JupyterConsoleService>()

  /**
   * Reads go through getOrCreateVariablesView, which stores the view via the setter lambda. A null
   * result leaves the field null, so the next read tries again.
   */
  var variablesView: JupyterStandaloneVariablesView? = null
    get() = getOrCreateVariablesView(field) { field = it }

  private val runtimeInlineValuesHandlerMap = mutableMapOf<EditorImpl, JupyterRuntimeInlineValuesHandler>()

  init {
    scope.launch {
      // Bursts collapse into one update: three tasks stopping 100 ms apart cause a single refresh
      // 500 ms after the last one.
      updateFlow.debounce(500.milliseconds).collect {
        // Without a live session there is no runtime state to read, so the tick is ignored.
        val isKernelRunning = JupyterExecutionManager.getInstance(project, backedNotebookVirtualFile).hasSession()
        if (!isKernelRunning) {
          return@collect
        }
        updateRuntimeEnvironmentState()
      }
    }

    launchEdt {
      project.messageBus.syncPublisher(JupyterEnvironmentUpdateListener.TOPIC).onInit(backedNotebookVirtualFile)
    }
  }

  /**
   * Recomputed on every access from the editors currently open for the origin file.
   */
  private val jupyterEditors: Set<EditorImpl>?
    get() = getAllJupyterEditors(backedNotebookVirtualFile.originFile)?.filterIsInstance<EditorImpl>()?.toSet()
  /**
   * Each read reconciles the map with the open editors. It drops handlers for closed editors and
   * creates handlers for new ones, so handlers live only as long as their editor.
   */
  private val runtimeInlineValuesHandlerInstance: List<JupyterRuntimeInlineValuesHandler>?
    get() {
      val currentEditors = jupyterEditors ?: emptySet()
      runtimeInlineValuesHandlerMap.keys.retainAll(currentEditors)
      for (editor in currentEditors) {
        runtimeInlineValuesHandlerMap.computeIfAbsent(editor) { JupyterRuntimeInlineValuesHandler(project, backedNotebookVirtualFile, it) }
      }
      return runtimeInlineValuesHandlerMap.values.toList()
    }

  fun taskStopped(executorResult: JupyterTaskExecutorResult) {
    // Aborted tasks never schedule a refresh.
    if (executorResult == JupyterTaskExecutorResult.Aborted) return
    updateFlow.tryEmit(Unit)
  }

  private fun updateRuntimeEnvironmentState() {
    // The store is updated before the EDT block is launched, so the view and listeners read the
    // fresh state.
    environmentStore.updateEnvironmentState(backedNotebookVirtualFile)
    launchEdt {
      updateVariableViewAndNotify()
      runtimeInlineValuesHandlerInstance?.forEach { it.updateInlineValues() }
    }
  }

  fun updateRuntimeInlineValues() {
    runtimeInlineValuesHandlerInstance?.forEach { it.updateInlineValues() }
  }

  fun debugStart() {
    // Runtime inline values are removed when debugging starts; debug frame values then arrive
    // through updateDebugEnvironmentState.
    runtimeInlineValuesHandlerInstance?.forEach { it.deleteInlineValues() }
    project.messageBus.syncPublisher(JupyterEnvironmentUpdateListener.TOPIC).onDebugStart(backedNotebookVirtualFile)
    consoleStore.onDebugStart(backedNotebookVirtualFile)
  }

  fun updateDebugEnvironmentState(frameAccessor: PyFrameAccessor, newValues: XValueChildrenList?) {
    environmentStore.updateEnvironmentState(backedNotebookVirtualFile, frameAccessor, newValues)
  }

  fun debugEnd() {
    consoleStore.onDebugEnd(backedNotebookVirtualFile)
  }

  fun sessionDeleted() {
    runtimeInlineValuesHandlerInstance?.forEach { it.deleteInlineValues() }
    project.messageBus.syncPublisher(JupyterEnvironmentUpdateListener.TOPIC).onSessionDeleted(backedNotebookVirtualFile)
    // The manager is dropped with its session, so its update collector ends here.
    scope.cancel()
  }

  suspend fun onVariableViewRefreshAction() {
    environmentStore.applyRefresh(backedNotebookVirtualFile)
    // Only the view update moves to the EDT; applyRefresh runs in the caller's context.
    withContext(Dispatchers.EDT) {
      updateVariableViewAndNotify()
    }
  }

  fun onVariableViewSortByAction(sortingOptionsState: JupyterVarsSortingOptionsState) {
    environmentStore.applySort(backedNotebookVirtualFile, sortingOptionsState.sortBy, sortingOptionsState.areDataframesOnTop)
    // No dispatcher switch happens here, so the view update runs on the caller's thread.
    updateVariableViewAndNotify()
  }

  private fun updateVariableViewAndNotify() {
    // When no view exists yet, listeners are still notified with the store's variables.
    variablesView?.invokeAndWaitUpdateView()
    val variables = environmentStore.getFrameVariables(backedNotebookVirtualFile.file)
    project.messageBus.syncPublisher(JupyterEnvironmentUpdateListener.TOPIC).onRuntimeEnvironmentUpdate(backedNotebookVirtualFile, variables)
  }

  private fun getOrCreateVariablesView(
    currentField: JupyterStandaloneVariablesView?,
    setField: (JupyterStandaloneVariablesView?) -> Unit,
  ): JupyterStandaloneVariablesView? {
    if (currentField != null) {
      return currentField
    }
    // The view is created on the EDT, so it is not created while a read lock is held.
    if (ApplicationManager.getApplication().holdsReadLock()) {
      return null
    }
    // Runs on the EDT and blocks an off-EDT caller until it finishes. It yields null when the file
    // has no disposable.
    val variableView = invokeAndWaitIfNeeded {
      val fileDisposable = backedNotebookVirtualFile.fileDisposable ?: return@invokeAndWaitIfNeeded null
      JupyterStandaloneVariablesView.create(project, backedNotebookVirtualFile).also {
        // Registering under the file's disposable disposes the view together with the file.
        Disposer.register(fileDisposable, it)
      }
    }
    return variableView.also { setField(it) }
  }
}
