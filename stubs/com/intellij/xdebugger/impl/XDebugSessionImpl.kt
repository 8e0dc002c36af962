// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import java.util.concurrent.CopyOnWriteArrayList

class XDebugSessionImpl(private val project: Project, private val sessionName: String) : XDebugSession {
  private val listeners = CopyOnWriteArrayList<XDebugSessionListener>()
  private val reportedErrors = CopyOnWriteArrayList<String?>()
  private val reachedBreakpoints = CopyOnWriteArrayList<XBreakpoint<*>>()
  @Volatile private var debugProcess: XDebugProcess? = null
  @Volatile private var pauseActionSupported = true
  @Volatile private var suspendContext: XSuspendContext? = null
  @Volatile private var currentStackFrame: XStackFrame? = null
  @Volatile private var stopped = false

  fun init(process: XDebugProcess) {
    debugProcess = process
  }

  override fun getProject() = project

  override fun getSessionName() = sessionName

  override fun getDebugProcess() = debugProcess

  override fun addSessionListener(listener: XDebugSessionListener) {
    listeners += listener
  }

  override fun setPauseActionSupported(isSupported: Boolean) {
    pauseActionSupported = isSupported
  }

  fun isPauseActionSupported() = pauseActionSupported

  /**
   * Only collects messages for later reading, where the IDE shows them to the user.
   */
  override fun reportError(message: String?) {
    reportedErrors += message
  }

  fun getReportedErrors() = reportedErrors.toList()

  /**
   * Always records and pauses here, ignoring conditions, log text and suspend policy, unlike the
   * IDE, which may return false and keep running.
   */
  override fun breakpointReached(breakpoint: XBreakpoint<*>, evaluatedLogExpression: String?, suspendContext: XSuspendContext): Boolean {
    reachedBreakpoints += breakpoint
    positionReached(suspendContext)
    return true
  }

  fun getReachedBreakpoints() = reachedBreakpoints.toList()

  override fun positionReached(suspendContext: XSuspendContext) {
    this.suspendContext = suspendContext
    currentStackFrame = suspendContext.activeExecutionStack?.topFrame
    listeners.forEach { it.sessionPaused() }
  }

  override fun getSuspendContext() = suspendContext

  override fun getCurrentStackFrame() = currentStackFrame

  override fun isSuspended() = suspendContext != null

  override fun resume() {
    val context = suspendContext
    if (context == null || stopped) return
    suspendContext = null
    currentStackFrame = null
    listeners.forEach { it.sessionResumed() }
    debugProcess?.resume(context)
  }

  override fun stop() {
    synchronized(this) {
      if (stopped) return
      stopped = true
    }
    suspendContext = null
    currentStackFrame = null
    debugProcess?.let {
      it.stop()
      val handler = it.processHandler
      if (handler != null && !handler.isProcessTerminated && !handler.isProcessTerminating) {
        if (handler.detachIsDefault()) handler.detachProcess() else handler.destroyProcess()
      }
    }
    listeners.forEach { it.sessionStopped() }
  }

  override fun isStopped() = stopped
}

class XSourcePositionImpl(override val file: VirtualFile, override val line: Int) : XSourcePosition
