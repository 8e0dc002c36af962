package com.intellij.jupyter.py.debugger.remote.dap

/**
 * The cell code to dump.
 */
data class DumpCellRequestArguments(val code: String)
