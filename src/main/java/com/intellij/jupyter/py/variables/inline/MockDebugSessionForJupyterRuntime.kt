package com.intellij.jupyter.py.variables.inline

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The debug session the inline value renderers are given for the values of a running notebook. No
 * debugger runs: there is no debug process and no stack frame, and the session never stops on a
 * breakpoint. It keeps its listeners and its paused/stopped state, so renderers that ask a session
 * about its state get consistent answers.
 */
internal class MockDebugSessionForJupyterRuntime(private val project: Project, private val file: VirtualFile) : XDebugSession {
  /**
   * Copy-on-write: notifications iterate a snapshot, so listeners added during one do not disturb
   * the loop.
   */
  private val listeners = CopyOnWriteArrayList<XDebugSessionListener>()
  private var suspendContext: XSuspendContext? = null
  private var stopped = false
  private var pauseActionSupported = false

  override fun getProject(): Project = project

  override fun getSessionName(): String = file.name

  // Runtime values come from the kernel, not from a debug process.
  override fun getDebugProcess(): XDebugProcess? = null

  override fun addSessionListener(listener: XDebugSessionListener) {
    listeners.add(listener)
  }

  override fun setPauseActionSupported(isSupported: Boolean) {
    pauseActionSupported = isSupported
  }

  override fun reportError(message: String) {
    // Errors go to the log with the file's name attached.
    logger<MockDebugSessionForJupyterRuntime>().warn("Inline values of ${file.name}: $message")
  }

  /**
   * Nothing is traced at runtime, so a breakpoint never suspends this session.
   */
  override fun breakpointReached(breakpoint: XBreakpoint<*>, evaluatedLogExpression: String?, suspendContext: XSuspendContext): Boolean {
    // Returning false means the session did not suspend, so callers carry on.
    return false
  }

  override fun positionReached(suspendContext: XSuspendContext) {
    // Stored before notifying, so listeners that ask isSuspended get true.
    this.suspendContext = suspendContext
    listeners.forEach { it.sessionPaused() }
  }

  override fun getSuspendContext(): XSuspendContext? = suspendContext

  // The values belong to the kernel's namespace, not to a frame.
  override fun getCurrentStackFrame(): XStackFrame? = null

  override fun isSuspended(): Boolean = suspendContext != null

  override fun resume() {
    // Only a suspended session resumes; otherwise no resumed event fires.
    if (suspendContext == null) return
    suspendContext = null
    listeners.forEach { it.sessionResumed() }
  }

  override fun stop() {
    // Stopping twice notifies listeners only once.
    if (stopped) return
    stopped = true
    // A stopped session is no longer suspended.
    suspendContext = null
    listeners.forEach { it.sessionStopped() }
  }

  override fun isStopped(): Boolean = stopped
}
