// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.breakpoints.XBreakpointType
import com.intellij.xdebugger.impl.XSourcePositionImpl

object XDebuggerUtil {
  private val BREAKPOINT_TYPE_EP = ExtensionPointName<XBreakpointType<*, *>>("com.intellij.xdebugger.breakpointType")

  @JvmStatic
  fun getInstance() = this

  fun <T : XBreakpointType<*, *>> findBreakpointType(typeClass: Class<T>) = BREAKPOINT_TYPE_EP.extensionList.filterIsInstance(typeClass).firstOrNull()

  fun createPosition(file: VirtualFile?, line: Int): XSourcePosition? = file?.let { XSourcePositionImpl(it, line) }
}

interface XSourcePosition {
  val line: Int
  val file: VirtualFile
}
