package com.intellij.jupyter.py.environment.frame

import com.jetbrains.python.debugger.pydev.ProcessDebugger

/**
 * Asks the helper module for the kernel's user variables of one group (the default variables, the
 * special ones, or the return values).
 */
object GetFrameCommand {
  /**
   * Uses addFunctionCall, not the no-quoted variant; the group's enum name is the single argument.
   */
  fun buildCommand(groupType: ProcessDebugger.GROUP_TYPE): String {
    return helperCommandBuilder()
      .addFunctionCall(helperFunction("get_frame"), groupType.name)
      .buildHelperCommand()
  }
}
