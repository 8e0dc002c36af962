package com.intellij.jupyter.py.debugger.common

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.debugger.JupyterAutoBreakpointHelper
import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.project.Project

/**
 * Makes sure the debugged cell has somewhere to stop: while no Jupyter line breakpoint is set, one is
 * put on the cell's first line that can hold one. It is set before the session starts, so the new
 * session registers it with its debug process. Runs on the EDT, where breakpoints are changed.
 */
internal fun createStartBlock(project: Project, notebookFile: BackedNotebookVirtualFile, cellPointer: NotebookIntervalPointer) {
  // Must run before the session is created and on the EDT; it returns nothing, so callers cannot
  // tell whether a breakpoint was added.
  JupyterAutoBreakpointHelper.addBreakpointToCellIfNeeded(cellPointer, project, notebookFile)
}
