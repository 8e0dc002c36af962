package com.intellij.jupyter.py.environment.frame

import com.intellij.jupyter.py.variables.PythonCodeBuilder
import org.jetbrains.annotations.NonNls

/**
 * The helper module that answers the variables commands. It is importable once the init cell of
 * PydevJupyterInitializeListener has put the helper folders on the kernel's sys.path. Each of its
 * functions prints its answer (for the variable commands the `<xml>...</xml>` block that
 * JupyterVarsFrameParser reads), so the answer is the last output of the command's execution.
 */
@NonNls
internal const val JUPYTER_HELPER_MODULE = "pydev_jupyter_utils"

/**
 * A builder with the helper's marker, the bytecode switch and the helper import in place; the
 * command adds its call.
 */
internal fun helperCommandBuilder(): PythonCodeBuilder =
  PythonCodeBuilder()
    .addDoNotWriteBytecodePrefix()
    .addImport(JUPYTER_HELPER_MODULE)

/**
 * Ends the command: after the call the helper module's name is deleted again, so the command leaves
 * nothing in the user's namespace (and nothing in the variables view).
 */
internal fun PythonCodeBuilder.buildHelperCommand(): String =
  addCode("del $JUPYTER_HELPER_MODULE")
    .build()

/**
 * Qualifies a function by the module name that every command imports first and deletes last:
 * get_frame becomes pydev_jupyter_utils.get_frame.
 */
@NonNls
internal fun helperFunction(name: String): String = "$JUPYTER_HELPER_MODULE.$name"

/**
 * A single-quoted Python literal of [text]. Backslashes, quotes and line breaks are escaped, so any
 * user expression or variable path reaches the helper unchanged; tabs stay as they are, they
 * separate the parts of a composed variable name.
 */
@NonNls
internal fun pythonStringLiteral(text: String): String {
  // Each character is handled once in one pass, so a backslash added for a quote is never escaped
  // again. For example a'b\c becomes 'a\'b\\c'.
  val escaped = buildString {
    for (ch in text) {
      when (ch) {
        '\\' -> append("\\\\")
        '\'' -> append("\\'")
        '\n' -> append("\\n")
        '\r' -> append("\\r")
        else -> append(ch)
      }
    }
  }
  return "'$escaped'"
}

/**
 * Null becomes Python's None, not a quoted empty string.
 */
@NonNls
internal fun pythonOptionalStringLiteral(text: String?): String = text?.let { pythonStringLiteral(it) } ?: "None"

/**
 * Python's capitalised boolean literals.
 */
@NonNls
internal fun pythonBoolean(value: Boolean): String = if (value) "True" else "False"
