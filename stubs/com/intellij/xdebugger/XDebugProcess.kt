// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.frame.XSuspendContext

abstract class XDebugProcess(val session: XDebugSession) {
  /**
   * Calls doGetProcessHandler on each read and may give null, unlike the IDE, which keeps one
   * handler and falls back to a default one.
   */
  val processHandler get() = doGetProcessHandler()

  abstract fun getEditorsProvider(): XDebuggerEditorsProvider

  open fun getBreakpointHandlers(): Array<out XBreakpointHandler<*>> = emptyArray()

  open fun sessionInitialized() {}

  open fun startStepOver(context: XSuspendContext?) {}

  open fun startStepInto(context: XSuspendContext?) {}

  open fun startForceStepInto(context: XSuspendContext?) = startStepInto(context)

  open fun startStepOut(context: XSuspendContext?) {}

  open fun resume(context: XSuspendContext?) {}

  open fun runToPosition(position: XSourcePosition, context: XSuspendContext?) {}

  open fun stop() {}

  protected open fun doGetProcessHandler(): ProcessHandler? = null

  open fun createConsole(): ExecutionConsole? = null
}

abstract class XDebugProcessStarter {
  abstract fun start(session: XDebugSession): XDebugProcess
}

interface XDebugSessionListener {
  fun sessionPaused() {}

  fun sessionResumed() {}

  fun sessionStopped() {}
}
