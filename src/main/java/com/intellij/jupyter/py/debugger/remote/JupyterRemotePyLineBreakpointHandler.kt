/*
 * Passes the session's breakpoint calls for Jupyter line breakpoints straight on to the DAP debug
 * process.
 */
package com.intellij.jupyter.py.debugger.remote

import com.intellij.jupyter.py.debugger.JupyterLineBreakpointType
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint

/**
 * Hands the notebook's line breakpoints to the DAP debug process, which sends them to the kernel.
 */
class JupyterRemotePyLineBreakpointHandler(private val debugProcess: JupyterDapDebugProcess)
  : XBreakpointHandler<XLineBreakpoint<XBreakpointProperties<*>>>(JupyterLineBreakpointType::class.java) {

  /**
   * Only JupyterLineBreakpointType breakpoints arrive here, chosen by the type class given to the
   * base constructor.
   */
  override fun registerBreakpoint(breakpoint: XLineBreakpoint<XBreakpointProperties<*>>) {
    debugProcess.registerBreakpoint(breakpoint)
  }

  /**
   * The temporary flag is not passed on, so every removal is handled alike.
   */
  override fun unregisterBreakpoint(breakpoint: XLineBreakpoint<XBreakpointProperties<*>>, temporary: Boolean) {
    debugProcess.unregisterBreakpoint(breakpoint)
  }
}
