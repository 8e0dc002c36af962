// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.breakpoints

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.*
import java.util.concurrent.CopyOnWriteArrayList

class XBreakpointManagerImpl(private val project: Project) {
  private val breakpoints = CopyOnWriteArrayList<XBreakpoint<*>>()
  val lineBreakpointManager = XLineBreakpointManager(this)

  fun <T : XBreakpointProperties<*>> addLineBreakpoint(type: XLineBreakpointType<T>, fileUrl: String, line: Int, properties: T?): XLineBreakpoint<T> =
    XLineBreakpointImpl(type, fileUrl, line, properties).also {
      breakpoints += it
      notifySessions(it, true)
    }

  fun removeBreakpoint(breakpoint: XBreakpoint<*>) {
    if (breakpoints.remove(breakpoint)) notifySessions(breakpoint, false)
  }

  fun getAllBreakpoints(): Collection<XBreakpoint<*>> = breakpoints.toList()

  fun getBreakpoints(typeClass: Class<out XBreakpointType<*, *>>): Collection<XBreakpoint<*>> = breakpoints.filter { typeClass.isInstance(it.type) }

  fun registerBreakpoints(process: XDebugProcess) = breakpoints.forEach { notifyHandlers(process, it, true) }

  private fun notifySessions(breakpoint: XBreakpoint<*>, register: Boolean) =
    XDebuggerManager.getInstance(project).getDebugSessions().forEach { notifyHandlers(it.debugProcess, breakpoint, register) }

  @Suppress("UNCHECKED_CAST")
  private fun notifyHandlers(process: XDebugProcess?, breakpoint: XBreakpoint<*>, register: Boolean) {
    for (handler in process?.getBreakpointHandlers().orEmpty()) {
      if (!handler.breakpointTypeClass.isInstance(breakpoint.type)) continue
      handler as XBreakpointHandler<XBreakpoint<*>>
      if (register) handler.registerBreakpoint(breakpoint) else handler.unregisterBreakpoint(breakpoint, false)
    }
  }
}

class XLineBreakpointImpl<P : XBreakpointProperties<*>>(
  override val type: XLineBreakpointType<P>,
  override val fileUrl: String,
  override val line: Int,
  override val properties: P?,
) : XLineBreakpoint<P> {
  /**
   * The highlighter is always null in this stub, whereas in the IDE a line breakpoint shown in an
   * open editor has a gutter range highlighter.
   */
  val highlighter: RangeHighlighter? get() = null

  override val sourcePosition: XSourcePosition?
    get() {
      val prefix = LocalFileSystem.PROTOCOL + "://"
      val file = if (fileUrl.startsWith(prefix)) LocalFileSystem.getInstance().findFileByPath(fileUrl.removePrefix(prefix)) else null
      return XDebuggerUtil.getInstance().createPosition(file, line)
    }

  /**
   * This does nothing here; the IDE version refreshes the breakpoint's gutter presentation.
   */
  fun updateUI() {}
}

class XLineBreakpointManager(private val breakpointManager: XBreakpointManagerImpl) {
  fun getDocumentBreakpoints(document: Document): Collection<XLineBreakpointImpl<*>> {
    val url = FileDocumentManager.getInstance().getFile(document)?.url ?: return emptyList()
    return breakpointManager.getAllBreakpoints().filterIsInstance<XLineBreakpointImpl<*>>().filter { it.fileUrl == url }
  }
}
