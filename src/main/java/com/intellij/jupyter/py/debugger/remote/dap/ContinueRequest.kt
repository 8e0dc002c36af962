/*
 * Debug Adapter Protocol continue request whose command is fixed and whose arguments are required.
 */
package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonProperty

interface ContinueRequest : Request {
  @get:JsonProperty("command")
  override val command: String
    get() = "continue"

  val arguments: ContinueArguments
}
