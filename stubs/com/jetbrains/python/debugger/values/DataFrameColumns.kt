// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.values

fun String.getInformationColumns(): List<String> {
  val columns = lineSequence().firstOrNull()?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
  if (columns.isEmpty()) throw CannotRetrieveColumnDataException("No columns in: $this")
  return columns
}
