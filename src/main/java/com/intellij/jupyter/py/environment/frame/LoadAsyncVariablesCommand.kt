package com.intellij.jupyter.py.environment.frame

import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.pydev.GetVariableCommand

/**
 * Asks the helper module for the values of variables whose values were left out of the frame. The
 * helper answers them in the order asked, which JupyterVarsFrameParser.parseAsyncValues relies on.
 */
object LoadAsyncVariablesCommand {
  fun buildCommand(pyAsyncValues: List<PyFrameAccessor.PyAsyncValue<String>>): String {
    // Builds a Python list of composed names in the order of pyAsyncValues. The parser pairs the
    // answers with the values by this order, so it must be kept.
    val names = pyAsyncValues.joinToString(", ", prefix = "[", postfix = "]") {
      pythonStringLiteral(GetVariableCommand.composeName(it.debugValue))
    }
    return helperCommandBuilder()
      .addFunctionCallWithNoQuotedArguments(helperFunction("load_async_values"), names)
      .buildHelperCommand()
  }
}
