package com.intellij.jupyter.py.environment.frame

/**
 * Asks the helper module to evaluate an expression in the kernel's user namespace. With [doTrunc]
 * the helper shortens long values as the debugger does.
 */
object EvaluateCommand {
  /**
   * The expression goes as an escaped literal, so its quotes and line breaks reach the helper as
   * text: a'b becomes 'a\'b'.
   */
  fun buildCommand(expression: String, doTrunc: Boolean): String {
    return helperCommandBuilder()
      .addFunctionCallWithNoQuotedArguments(helperFunction("evaluate"),
                                            "${pythonStringLiteral(expression)}, ${pythonBoolean(doTrunc)}")
      .buildHelperCommand()
  }
}
