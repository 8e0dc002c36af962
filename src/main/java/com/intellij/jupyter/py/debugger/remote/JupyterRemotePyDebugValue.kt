package com.intellij.jupyter.py.debugger.remote

import com.intellij.jupyter.py.debugger.remote.dap.Variable
import com.jetbrains.python.debugger.PyDebugValue

/**
 * A variable the kernel's debug adapter reported. [variableReference] asks the adapter for the
 * variable's children (0 when it has none); [parentReference] is the reference it was listed under,
 * which addresses it when its value is set.
 */
class JupyterRemotePyDebugValue(variable: Variable, val parentReference: Int, debugProcess: JupyterDapDebugProcess)
  : PyDebugValue(variable.name, variable.type, null, variable.value, variable.variablesReference > 0, null, false, false, false, null,
                 debugProcess) {
  /**
   * Kept as reported: 0 means no children, and a positive value is handed back to the adapter to
   * list them.
   */
  val variableReference: Int = variable.variablesReference
}
