package com.intellij.jupyter.py.debugger.remote

import com.intellij.openapi.diagnostic.Logger

/**
 * The one log of the remote (DAP) debugger, so its steps can be traced under a single category.
 */
object JupyterRemoteDebugLog {
  /**
   * Its category comes from this object's class.
   */
  val LOG: Logger = Logger.getInstance(JupyterRemoteDebugLog::class.java)
}
