package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A variable as the debug adapter lists it; [variablesReference] is greater than 0 when it has
 * children.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Variable(
  var name: String = "",
  var value: String = "",
  var type: String? = null,
  var variablesReference: Int = 0,
  var evaluateName: String? = null,
)
