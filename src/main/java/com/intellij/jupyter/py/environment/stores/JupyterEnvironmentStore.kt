/*
 * Stores, for each notebook's origin file, the frame accessor and loaded variable list that the
 * Python runtime interface hands out, in a concurrent map. The update, refresh and sort methods
 * replace a notebook's stored state. The update and refresh paths bump one shared modification
 * tracker so cached consumers can see a change, but sorting does not. Lookups read the map
 * directly, except global variables, which come from the variables-view tree of the notebook's
 * manager in PythonEnvironmentStateManagersStore. Disposal bumps the tracker and then empties the
 * map.
 */
package com.intellij.jupyter.py.environment.stores

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.jupyter.core.premium.JupyterLicence
import com.intellij.jupyter.py.environment.JupyterEnvironmentState
import com.intellij.jupyter.py.environment.frame.JupyterVarsFrameAccessor
import com.intellij.jupyter.py.environment.frame.JupyterVarsSortingUtils
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.JupyterVarsSortingOptionsState
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.state.PyRuntime
import java.util.concurrent.ConcurrentHashMap
import javax.swing.tree.TreeNode

/**
 * Keeps the environment state (frame accessor and variables) of each Jupyter notebook.
 */
open class JupyterEnvironmentStore(
  private val project: Project,
) : PyRuntime, Disposable {
  /**
   * Keyed by the backed notebook's originFile, not the backed file itself, so the getters below
   * only find state when given that origin file.
   */
  private val environments = ConcurrentHashMap<VirtualFile, JupyterEnvironmentState>()
  /**
   * Consumers compare its count to detect that stored state changed; it is never reset, only
   * incremented.
   */
  private val tracker = SimpleModificationTracker()

  fun updateEnvironmentState(
    backedNotebookVirtualFile: BackedNotebookVirtualFile,
  ): XValueChildrenList? {
    // In the unpaid version nothing is loaded or stored and null is returned, so the getters keep
    // returning whatever was stored earlier, or null.
    if (JupyterLicence.isUnpaidVersion()) return null

    tracker.incModificationCount()
    // A fresh accessor is created on every call, replacing any accessor stored before, and values
    // are loaded synchronously before storing.
    val frameAccessor = JupyterVarsFrameAccessor(project, backedNotebookVirtualFile)
    val frameValues = frameAccessor.loadValuesState()

    val environmentState = JupyterEnvironmentState(frameAccessor, frameValues)
    environments[backedNotebookVirtualFile.originFile] = environmentState

    return frameValues
  }

  /**
   * Variant for callers that already hold an accessor and its values; a null frameValues is stored
   * as is, and getFrameVariables then returns null.
   */
  fun updateEnvironmentState(
    backedNotebookVirtualFile: BackedNotebookVirtualFile,
    frameAccessor: PyFrameAccessor,
    frameValues: XValueChildrenList?,
  ) {
    if (JupyterLicence.isUnpaidVersion()) return

    tracker.incModificationCount()

    val environmentState = JupyterEnvironmentState(frameAccessor, frameValues)
    environments[backedNotebookVirtualFile.originFile] = environmentState
  }

  fun getModificationTracker(): ModificationTracker = tracker

  override fun getFrameVariables(notebookVirtualFile: VirtualFile): XValueChildrenList? {
    return environments[notebookVirtualFile]?.pythonVariablesList
  }

  override fun getFrameAccessor(notebookVirtualFile: VirtualFile): PyFrameAccessor? {
    return environments[notebookVirtualFile]?.frameAccessor
  }

  /**
   * Returns null when the file has no backed notebook, no registered manager exists, or the view
   * or tree is missing.
   */
  override fun getGlobalPythonVariables(virtualFile: VirtualFile, project: Project): List<TreeNode>? {
    return JupyterHelper.getJupyterVirtualFileByOriginalVirtualFile(virtualFile)?.let { backedNotebookVirtualFile ->
      PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(backedNotebookVirtualFile)?.variablesView
    }?.tree?.root?.children
  }


  /**
   * compute runs atomically for the key, and the tracker is bumped inside it even if the result
   * ends up null. The stored accessor is reused when present, otherwise a new one is created. If
   * the stored accessor is not a JupyterVarsFrameAccessor, the cast gives null, and returning null
   * from compute removes the notebook's entry.
   */
  internal fun applyRefresh(backedNotebookVirtualFile: BackedNotebookVirtualFile) {
    environments
      .compute(backedNotebookVirtualFile.originFile) { _, envState ->
        tracker.incModificationCount()

        val frameAccessor =
          (envState?.frameAccessor ?: JupyterVarsFrameAccessor(project, backedNotebookVirtualFile)) as? JupyterVarsFrameAccessor
        frameAccessor?.let { acc ->
          val frameValues = acc.loadValuesState()
          JupyterEnvironmentState(acc, frameValues)
        }
      }
  }


  internal fun applySort(
    backedNotebookVirtualFile: BackedNotebookVirtualFile,
    sortByOption: JupyterVarsSortingOptionsState.SortBy,
    areDataframesOnTop: Boolean,
  ) {
    // Does nothing when no state is stored for the notebook, and keeps the state unchanged when
    // its variable list is null. Entries that are not PyDebugValue are dropped, so a list of three
    // with one foreign value comes back with two.
    environments
      .computeIfPresent(backedNotebookVirtualFile.originFile) { _, jupyterEnvironmentState ->
        jupyterEnvironmentState.pythonVariablesList
          ?.let { pythonVariables ->
            val pyDebugValues = (0 until pythonVariables.size())
              .mapNotNull { pythonVariables.getValue(it) as? PyDebugValue }
            val sortedPyDebugValues = JupyterVarsSortingUtils.sort(pyDebugValues,
                                                                   sortByOption, areDataframesOnTop)

            // Each sorted value is re-added under its visibleName.
            val newPythonVariables = XValueChildrenList(sortedPyDebugValues.size)
            sortedPyDebugValues
              .forEach { debugValue ->
                newPythonVariables.add(
                  debugValue.visibleName, debugValue)
              }

            // copy keeps the existing accessor and replaces only the list.
            jupyterEnvironmentState
              .copy(pythonVariablesList = newPythonVariables)
          } ?: jupyterEnvironmentState
      }
  }

  /**
   * The tracker is bumped first so consumers holding the old count treat their cached data as
   * stale.
   */
  override fun dispose() {
    tracker.incModificationCount()
    environments.clear()
  }

  companion object {
    /**
     * Lets Java callers use getInstance as a static method.
     */
    @JvmStatic
    fun getInstance(project: Project): JupyterEnvironmentStore = project.service<JupyterEnvironmentStore>()
  }
}
