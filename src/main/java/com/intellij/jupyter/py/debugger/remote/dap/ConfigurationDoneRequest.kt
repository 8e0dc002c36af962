/*
 * Debug Adapter Protocol request that ends configuration, serialized with its command fixed to
 * configurationDone.
 */
package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonProperty

interface ConfigurationDoneRequest : Request {
  @get:JsonProperty("command")
  override val command: String
    get() = "configurationDone"

  val arguments: ConfigurationDoneArguments?
}
