package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reply to a scopes request: the scopes of one frame.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ScopesResponseImpl(
  override var success: Boolean = false,
  override var command: String = "",
  override var message: String? = null,
  var body: Body = Body(),
) : Response {
  /**
   * A body without scopes parses to an empty list, not null.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(var scopes: List<Scope> = emptyList())
}
