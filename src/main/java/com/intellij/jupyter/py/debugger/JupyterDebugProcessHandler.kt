package com.intellij.jupyter.py.debugger

import com.intellij.execution.process.ProcessHandler

/**
 * The process of a local notebook debug session. The debugged code runs in the notebook's kernel, so
 * there is no process of its own to kill: destroying it ends the session, detaching leaves the kernel
 * running as well.
 */
class JupyterDebugProcessHandler : ProcessHandler() {
  override fun destroyProcessImpl() {
    // Exit code 0: nothing is killed, so the session ends as a normal stop.
    notifyProcessTerminated(0)
  }

  override fun detachProcessImpl() {
    // The kernel is not touched here either; only the session is told it is detached.
    notifyProcessDetached()
  }
}
