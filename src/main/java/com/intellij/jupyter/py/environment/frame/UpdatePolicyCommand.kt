package com.intellij.jupyter.py.environment.frame

import com.jetbrains.python.debugger.settings.PyDebuggerSettings

/**
 * Tells the helper module how to load variable values (the debugger's values policy), so the values
 * of the variables view are loaded the way the debugger settings ask. Sent once in the init cell.
 */
object UpdatePolicyCommand {
  fun buildCommand(): String {
    // The policy is read when the command is built, so a later settings change needs the command
    // sent again.
    val policy = PyDebuggerSettings.getInstance().valuesPolicy
    return helperCommandBuilder()
      .addFunctionCall(helperFunction("set_values_policy"), policy.name)
      .buildHelperCommand()
  }
}
