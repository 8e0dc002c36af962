// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.state

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyFrameAccessor
import javax.swing.tree.TreeNode

interface PyRuntime {
  fun getFrameVariables(notebookVirtualFile: VirtualFile): XValueChildrenList?
  fun getFrameAccessor(notebookVirtualFile: VirtualFile): PyFrameAccessor?
  fun getGlobalPythonVariables(virtualFile: VirtualFile, project: Project): List<TreeNode>?
}
