package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * An event about a thread, as the `stopped` event the kernel sends when a thread suspends: `body.reason`
 * says why (`breakpoint`, `step`, ...), `body.threadId` which thread.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ThreadEventImpl(
  var seq: Int = 0,
  var event: String = "",
  var body: Body = Body(),
) {
  /**
   * The reason arrives in lower case; its upper-case form is a JupyterDapDebugStopReason name.
   * threadId is 0 when the body omits it.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(
    var reason: String = "",
    var threadId: Int = 0,
    var description: String? = null,
    var allThreadsStopped: Boolean? = null,
  )
}
