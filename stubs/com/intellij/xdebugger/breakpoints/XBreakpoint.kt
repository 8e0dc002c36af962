// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XSourcePosition

interface XBreakpoint<P : XBreakpointProperties<*>> {
  val type: XBreakpointType<*, P>
  val properties: P?
  val sourcePosition: XSourcePosition?
}

interface XLineBreakpoint<P : XBreakpointProperties<*>> : XBreakpoint<P> {
  override val type: XLineBreakpointType<P>
  val line: Int
  val fileUrl: String
}

abstract class XBreakpointProperties<T>

abstract class XBreakpointType<B : XBreakpoint<P>, P : XBreakpointProperties<*>>(val id: String, title: String)

abstract class XLineBreakpointType<P : XBreakpointProperties<*>>(id: String, title: String) : XBreakpointType<XLineBreakpoint<P>, P>(id, title) {
  open fun canPutAt(file: VirtualFile, line: Int, project: Project) = false
}

abstract class XBreakpointHandler<B : XBreakpoint<*>>(val breakpointTypeClass: Class<out XBreakpointType<*, *>>) {
  abstract fun registerBreakpoint(breakpoint: B)

  abstract fun unregisterBreakpoint(breakpoint: B, temporary: Boolean)
}
