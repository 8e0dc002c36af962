package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Reply to [DumpCellRequest]: `body.sourcePath` is where the kernel wrote the cell's code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DumpCellResponse(
  override var success: Boolean = false,
  override var command: String = "",
  override var message: String? = null,
  var body: Body = Body(),
) : Response {
  /**
   * A body without sourcePath parses to an empty path; unknown fields are skipped rather than
   * failing the parse.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(var sourcePath: String = "")
}
