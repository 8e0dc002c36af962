package com.intellij.jupyter.py.variables.toolwindow.actions.utils

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.variables.toolwindow.ui.PythonJupyterVariableViewPanel
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.project.Project

/**
 * Data the variables panel gives to the actions of its toolbar: the project, the notebook whose
 * variables it shows, and the panel itself.
 */
object PythonJupyterVarsDataKeys {
  /**
   * Data keys are matched by these names, so each name must stay unique. A key created elsewhere
   * with the same name is the same key.
   */
  val PROJECT: DataKey<Project> = DataKey.create("PythonJupyterVars.Project")
  val NOTEBOOK_FILE: DataKey<BackedNotebookVirtualFile> = DataKey.create("PythonJupyterVars.NotebookFile")
  val PANEL: DataKey<PythonJupyterVariableViewPanel> = DataKey.create("PythonJupyterVars.Panel")
}
