package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reply to a variables request: the children of one reference.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VariablesResponseImpl(
  override var success: Boolean = false,
  override var command: String = "",
  override var message: String? = null,
  var body: Body = Body(),
) : Response {
  /**
   * Unknown body fields are skipped as well; a reply without variables parses to an empty list.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(var variables: List<Variable> = emptyList())
}
