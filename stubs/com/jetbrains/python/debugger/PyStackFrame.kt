// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.*

open class PyStackFrame(project: Project, private val frameAccessor: PyFrameAccessor, private val info: PyStackFrameInfo, private val position: XSourcePosition?) : XStackFrame() {
  val frameId get() = info.id
  val threadId get() = info.threadId
  override fun getSourcePosition() = position
  override fun computeChildren(node: XCompositeNode) = node.addChildren(frameAccessor.loadFrame(this) ?: XValueChildrenList(), true)
}

class PyStackFrameInfo(val threadId: String, val id: String, val name: String?, private val p: PySourcePosition?) {
  val position get() = p!!
}

class PyThreadInfo(val id: String, val name: String?, val frames: List<PyStackFrameInfo>?, val stopReason: Int, message: String?)
