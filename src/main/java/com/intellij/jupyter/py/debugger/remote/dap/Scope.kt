package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A named group of a frame's variables (locals, globals, ...); [variablesReference] asks for them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Scope(
  var name: String = "",
  var variablesReference: Int = 0,
  var expensive: Boolean = false,
)
