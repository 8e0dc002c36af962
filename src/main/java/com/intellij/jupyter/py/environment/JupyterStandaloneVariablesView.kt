/*
 * Shows notebook kernel variables in a standalone debugger variables tree. It is not backed by a
 * live debug session. Instead it uses a synthetic Python stack frame whose frame accessor is built
 * for the given notebook file.
 */
package com.intellij.jupyter.py.environment

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.environment.frame.JupyterCompoundFrameAccessor
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.impl.frame.XStandaloneVariablesView
import com.jetbrains.python.debugger.PyDebuggerEditorsProvider
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyStackFrame
import com.jetbrains.python.debugger.PyStackFrameInfo

class JupyterStandaloneVariablesView(project: Project, editorsProvider: XDebuggerEditorsProvider, private val stackFrame: XStackFrame) :
  XStandaloneVariablesView(project, editorsProvider, stackFrame) {

  companion object {
    fun create(project: Project, notebookVirtualFile: BackedNotebookVirtualFile): JupyterStandaloneVariablesView {
      val frameAccessor: PyFrameAccessor = JupyterCompoundFrameAccessor(project, notebookVirtualFile)
      // The frame info is blank because this frame only serves as a root for variable lookup
      // through the accessor, not as a real location in the call stack.
      val stackFrame = PyStackFrame(project, frameAccessor, PyStackFrameInfo("", "", "", null), null)

      return JupyterStandaloneVariablesView(project, PyDebuggerEditorsProvider(), stackFrame)
    }
  }

  /**
   * Rebuilds the tree from the same frame created at construction, so callers refresh it after
   * kernel state changes instead of creating a new view.
   */
  fun invokeAndWaitUpdateView() {
    buildTreeAndRestoreState(stackFrame)
  }
}
