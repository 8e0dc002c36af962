package com.intellij.jupyter.py.debugger.remote.dap

/**
 * A DAP response: the [command] it answers, whether that succeeded, and the error [message] when it
 * did not.
 */
interface Response {
  /**
   * The reply classes default these to false, "" and null, so a partial reply still parses.
   */
  val success: Boolean
  val command: String
  val message: String?
}
