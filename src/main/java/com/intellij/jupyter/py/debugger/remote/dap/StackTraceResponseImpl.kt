package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reply to a stackTrace request: a thread's frames, innermost first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StackTraceResponseImpl(
  override var success: Boolean = false,
  override var command: String = "",
  override var message: String? = null,
  var body: Body = Body(),
) : Response {
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(
    var stackFrames: List<StackFrame> = emptyList(),
    var totalFrames: Int? = null,
  )

  /**
   * A frame: its id (for scopes, evaluate and step-in targets), the function's name and the line it
   * stopped on.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class StackFrame(
    var id: Int = 0,
    var name: String = "",
    var line: Int = 0,
    var column: Int = 0,
  )
}
