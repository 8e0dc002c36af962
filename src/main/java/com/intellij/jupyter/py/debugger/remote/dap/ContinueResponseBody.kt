package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Body of the continue response: whether all threads were resumed; absent means they were.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ContinueResponseBody(var allThreadsContinued: Boolean? = null)
