package com.intellij.jupyter.py.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Arguments of the configurationDone request: the protocol defines none, so it is written as `{}`.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConfigurationDoneArguments
