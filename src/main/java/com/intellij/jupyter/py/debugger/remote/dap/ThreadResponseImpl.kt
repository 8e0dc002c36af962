package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reply to a threads request: the live threads, each with its id and name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ThreadResponseImpl(
  override var success: Boolean = false,
  override var command: String = "",
  override var message: String? = null,
  var body: Body = Body(),
) : Response {
  /**
   * A body without threads parses to an empty list.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(var threads: List<ThreadInfo> = emptyList())

  /**
   * Only the id and name are read; other fields the adapter sends are ignored.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class ThreadInfo(
    var id: Int = 0,
    var name: String = "",
  )
}
