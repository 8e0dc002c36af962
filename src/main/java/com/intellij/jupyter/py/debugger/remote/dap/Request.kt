package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A DAP request: the message numbered [seq] asking the kernel's debug adapter to run [command].
 */
interface Request {
  @get:JsonProperty("seq")
  val seq: Int

  /**
   * Fixed for every request, so implementations set only seq and command.
   */
  @get:JsonProperty("type")
  val type: String
    get() = "request"

  val command: String
}
