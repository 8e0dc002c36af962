package com.intellij.jupyter.py.environment.frame

/**
 * Asks the helper module for the children of a variable. The name is the composed, tab-separated
 * path from the top-level variable, optionally preceded by the children offset and a tab.
 */
object LoadVariableCommand {
  /**
   * The name goes as one literal with its tabs kept, so the path parts arrive as composed.
   */
  fun buildCommand(fullVarName: String): String {
    return helperCommandBuilder()
      .addFunctionCallWithNoQuotedArguments(helperFunction("load_variable"), pythonStringLiteral(fullVarName))
      .buildHelperCommand()
  }
}
