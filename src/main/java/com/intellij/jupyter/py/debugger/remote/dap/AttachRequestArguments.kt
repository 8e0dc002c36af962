package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Arguments of the attach request; with [justMyCode] true only user code is stepped through, unset
 * leaves the adapter's default.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class AttachRequestArguments(val justMyCode: Boolean? = null)
