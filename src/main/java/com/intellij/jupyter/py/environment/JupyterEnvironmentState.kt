/*
 * Pairs a Python frame accessor with its optional, possibly not yet loaded, variables list.
 */
package com.intellij.jupyter.py.environment

import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyFrameAccessor

data class JupyterEnvironmentState(val frameAccessor: PyFrameAccessor, val pythonVariablesList: XValueChildrenList?)
