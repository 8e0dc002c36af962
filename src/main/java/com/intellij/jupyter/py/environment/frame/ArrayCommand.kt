package com.intellij.jupyter.py.environment.frame

import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.pydev.GetVariableCommand

/**
 * Asks the helper module for a chunk of an array-like variable: [rows] rows and [cols] columns from
 * the given offsets, each value in [format] (the helper's default when null).
 */
object ArrayCommand {
  fun buildCommand(variable: PyDebugValue, rowOffset: Int, colOffset: Int, rows: Int, cols: Int, format: String?): String {
    // Each argument is already a Python literal. A null format becomes None, and offsets and sizes
    // go as plain integers.
    val arguments = listOf(
      pythonStringLiteral(GetVariableCommand.composeName(variable)),
      rowOffset.toString(),
      colOffset.toString(),
      rows.toString(),
      cols.toString(),
      pythonOptionalStringLiteral(format),
    ).joinToString(", ")
    // The no-quoted call is used because the arguments are literals already and must not be quoted
    // again.
    return helperCommandBuilder()
      .addFunctionCallWithNoQuotedArguments(helperFunction("get_array"), arguments)
      .buildHelperCommand()
  }
}
