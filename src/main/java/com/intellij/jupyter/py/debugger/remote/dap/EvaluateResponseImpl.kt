package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reply to an evaluate request: the result as text, its type when known, and a reference to its
 * children (greater than 0 when it has some).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EvaluateResponseImpl(
  override var success: Boolean = false,
  override var command: String = "",
  override var message: String? = null,
  var body: Body = Body(),
) : Response {
  /**
   * Missing fields take the defaults: empty result, no type, and 0 children.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(
    var result: String = "",
    var type: String? = null,
    var variablesReference: Int = 0,
  )
}
