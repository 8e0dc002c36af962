/*
 * Records a command_executed event in the jupyter.py.variables group each time a variables or
 * table command finishes, with the command's class, its success and its duration. Both log methods
 * feed the same vararg event. They differ only in whether a TableCommandType argument is attached,
 * so callers choose by whether the command took one.
 */
package com.intellij.jupyter.py.stat

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.jetbrains.python.tables.TableCommandType

object JupyterPyVarsFrameAccessorCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("jupyter.py.variables", 4)
  override fun getGroup() = GROUP

  private val COMMAND_FIELD = EventFields.Class("command")
  private val IS_SUCCESS_FIELD = EventFields.Boolean("success")
  private val COMMAND_ARGUMENT_FIELD = EventFields.Enum("command_type", TableCommandType::class.java)
  private val DURATION_FIELD = EventFields.DurationMs

  /**
   * A single event carries all four fields. Each call supplies only the fields it has, so
   * command_type can be missing from an entry.
   */
  private val COMMAND_FINISHED_DURATION_EVENT = GROUP.registerVarargEvent("command_executed",
                                                                          COMMAND_FIELD,
                                                                          COMMAND_ARGUMENT_FIELD,
                                                                          DURATION_FIELD,
                                                                          IS_SUCCESS_FIELD)

  /**
   * This leaves out COMMAND_ARGUMENT_FIELD, so these entries carry no command_type value.
   */
  fun logCommandExecuted(isSuccess: Boolean, command: Class<*>, duration: Long) {
    COMMAND_FINISHED_DURATION_EVENT.log(
      IS_SUCCESS_FIELD with isSuccess,
      COMMAND_FIELD with command,
      DURATION_FIELD with duration
    )
  }

  /**
   * This is the same event as logCommandExecuted, with the table command type added.
   */
  fun logCommandWithArgumentsExecuted(isSuccess: Boolean, command: Class<*>, argument: TableCommandType, duration: Long) {
    COMMAND_FINISHED_DURATION_EVENT.log(
      IS_SUCCESS_FIELD with isSuccess,
      COMMAND_FIELD with command,
      COMMAND_ARGUMENT_FIELD with argument,
      DURATION_FIELD with duration
    )
  }
}
