package com.intellij.jupyter.py.variables.toolwindow.actions

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import com.intellij.openapi.project.Project

/**
 * Refreshes the variable view through the environment state manager of the given notebook, if there is one.
 * */
internal suspend fun refreshVariableView(project: Project, backedNotebookVirtualFile: BackedNotebookVirtualFile) {
  // Does nothing when no environment state manager exists for this notebook.
  PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(backedNotebookVirtualFile)?.onVariableViewRefreshAction()
}
