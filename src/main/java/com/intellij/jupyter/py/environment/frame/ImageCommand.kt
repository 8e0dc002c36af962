package com.intellij.jupyter.py.environment.frame

import com.jetbrains.python.tables.TableCommandParameters
import com.jetbrains.python.tables.TableCommandType

/**
 * Asks the helper module to render a table-like variable as an image (for the table viewer's image
 * view) and print the encoded image.
 */
object ImageCommand {
  /**
   * Takes the same argument list as TableCommand, built by tableCommandArguments; only the helper
   * function differs.
   */
  fun buildCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String {
    return helperCommandBuilder()
      .addFunctionCallWithNoQuotedArguments(helperFunction("exec_image_command"),
                                            tableCommandArguments(command, commandType, tableCommandParameters))
      .buildHelperCommand()
  }
}
