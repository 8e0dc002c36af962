package com.intellij.jupyter.py.environment.frame

import com.jetbrains.python.tables.TableCommandParameters
import com.jetbrains.python.tables.TableCommandType

/**
 * Asks the helper module to run a table command on a table-like variable (a data frame, an array,
 * ...) and print its answer. The answer is returned to the table viewer as printed.
 */
object TableCommand {
  /**
   * Shares its argument list with ImageCommand through tableCommandArguments, so a change to the
   * arguments reaches both helper functions.
   */
  fun buildCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String {
    return helperCommandBuilder()
      .addFunctionCallWithNoQuotedArguments(helperFunction("exec_table_command"),
                                            tableCommandArguments(command, commandType, tableCommandParameters))
      .buildHelperCommand()
  }
}

/**
 * The arguments shared by the table and the image commands: the variable expression, the command
 * type, then the row range and the value format of [tableCommandParameters] (None where not given).
 */
internal fun tableCommandArguments(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String {
  // The arguments are positional: expression, type name, start, end, format. Null parameters give
  // None for the last three. Start 0, end 100 and no format end the list with 0, 100, None.
  return listOf(
    pythonStringLiteral(command),
    pythonStringLiteral(commandType.name),
    tableCommandParameters?.start?.toString() ?: "None",
    tableCommandParameters?.end?.toString() ?: "None",
    pythonOptionalStringLiteral(tableCommandParameters?.format),
  ).joinToString(", ")
}
