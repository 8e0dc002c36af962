// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.frame

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The project and editors provider are ignored here, while the IDE's view builds its tree with
 * them.
 */
open class XStandaloneVariablesView(project: Project, editorsProvider: XDebuggerEditorsProvider, stackFrame: XStackFrame) : Disposable {
  val tree = XDebuggerTree()
  val panel: JComponent = JPanel(BorderLayout()).apply { add(tree, BorderLayout.CENTER) }

  init {
    buildTreeAndRestoreState(stackFrame)
  }

  fun buildTreeAndRestoreState(stackFrame: XStackFrame) = tree.rebuild(stackFrame)

  override fun dispose() {}
}
