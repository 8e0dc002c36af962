/*
 * Assembles a Python snippet from three ordered sections: command prefixes, import statements,
 * then code lines. Each add method appends to one section and returns the same builder for
 * chaining, and build joins the sections in that fixed order, whatever order the calls came in.
 */
package com.intellij.jupyter.py.variables

import com.intellij.jupyter.py.debugger.JupyterDebugProcess
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.annotations.NonNls

class PythonCodeBuilder {
  /**
   * Seeded with PYDEV_COMMAND_PREFIX, so every built snippet starts with it; further prefixes
   * follow it.
   */
  @NonNls
  private val prefixes = mutableListOf(JupyterDebugProcess.PYDEV_COMMAND_PREFIX)
  private val imports = mutableListOf<String>()
  private val code = mutableListOf<String>()

  fun addDoNotWriteBytecodePrefix(): PythonCodeBuilder {
    prefixes.add(JupyterDebugProcess.DONT_WRITE_BYTECODE)
    return this
  }

  fun addImport(@NonNls module: String): PythonCodeBuilder {
    imports.add("import $module")
    return this
  }

  fun addCode(line: String): PythonCodeBuilder {
    code.add(line)
    return this
  }

  fun addFunctionCall(function: String, commandArguments: String): PythonCodeBuilder {
    // The argument is escaped and wrapped in double quotes, so a function f with argument a"b
    // yields f("a\"b").
    @NonNls
    val statement = "$function(\"${StringUtil.escapeQuotes(commandArguments)}\")"
    code.add(statement)
    return this
  }

  fun addFunctionCallWithNoQuotedArguments(function: String, commandArguments: String): PythonCodeBuilder {
    // The argument text is inserted verbatim and must already be a valid Python argument list.
    @NonNls
    val statement = "$function($commandArguments)"
    code.add(statement)
    return this
  }

  fun build(): String {
    return buildString {
      // Each section ends with a newline, so an empty section still leaves a blank line; with no
      // imports, a blank line separates the prefixes from the code.
      appendLine(prefixes.joinToString(separator = "\n"))
      appendLine(imports.joinToString(separator = "\n"))
      appendLine(code.joinToString(separator = "\n"))
    }
  }
}
