package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Arguments of the continue request: the thread to resume and, when [singleThread] is true, only that
 * one.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ContinueArguments(val threadId: Int, val singleThread: Boolean? = null)
