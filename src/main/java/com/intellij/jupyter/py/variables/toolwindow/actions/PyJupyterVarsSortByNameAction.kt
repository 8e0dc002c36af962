/*
 * Toggle that sorts the variables view by variable name; all its behaviour comes from the shared
 * sort action.
 */
package com.intellij.jupyter.py.variables.toolwindow.actions

import com.intellij.jupyter.py.variables.toolwindow.actions.utils.JupyterVarsSortingOptionsState
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class PyJupyterVarsSortByNameAction : PythonJupyterVarsSortByAction(JupyterVarsSortingOptionsState.SortBy.VARIABLE_NAME)
