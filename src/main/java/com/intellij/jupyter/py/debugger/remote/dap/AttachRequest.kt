/*
 * Debug Adapter Protocol attach request, serialized with its command fixed to attach.
 */
package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonProperty

interface AttachRequest : Request {
  @get:JsonProperty("command")
  override val command: String
    get() = "attach"

  val arguments: AttachRequestArguments?
}
