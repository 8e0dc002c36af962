// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.configurations

import com.intellij.execution.ExecutionException
import java.io.IOException

class GeneralCommandLine(command: List<String>) {
  private val command = command.toList()

  val commandLineString get() = command.joinToString(" ") { if (it.isEmpty() || ' ' in it) "\"$it\"" else it }

  /**
   * Runs the list as given, unlike the IDE class, which also applies its own working directory and
   * environment.
   */
  fun createProcess(): Process {
    if (command.isEmpty()) throw ExecutionException("No executable given")
    return try {
      ProcessBuilder(command).start()
    }
    catch (e: IOException) {
      throw ExecutionException("Cannot run $commandLineString: ${e.message}", e)
    }
  }
}
