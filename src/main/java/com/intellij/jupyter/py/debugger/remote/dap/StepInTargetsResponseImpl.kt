package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reply to a stepInTargets request: the calls on a frame's line that step-in can enter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StepInTargetsResponseImpl(
  override var success: Boolean = false,
  override var command: String = "",
  override var message: String? = null,
  var body: Body = Body(),
) : Response {
  /**
   * A body without targets parses to an empty list.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(var targets: List<StepInTarget> = emptyList())

  /**
   * The id is what a step-in request names; the label is the text shown for the choice.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class StepInTarget(
    var id: Int = 0,
    var label: String = "",
  )
}
