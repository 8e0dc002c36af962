package com.intellij.jupyter.py.debugger.remote.dap

/**
 * Asks the kernel to write a cell's code to a file, so breakpoints can be set in it; the kernel
 * answers with the file's path ([DumpCellResponse]).
 */
data class DumpCellRequest(override val seq: Int, val arguments: DumpCellRequestArguments) : Request {
  /**
   * A getter rather than a stored field, so every such request carries `dumpCell`.
   */
  override val command: String
    get() = "dumpCell"
}
