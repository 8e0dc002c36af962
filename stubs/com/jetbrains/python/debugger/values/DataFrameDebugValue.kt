// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.values

import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor

class DataFrameDebugValue(name: String, type: String?, typeQualifier: String?, value: String?, frameAccessor: PyFrameAccessor) :
  PyDebugValue(name, type, typeQualifier, value, false, null, false, false, false, null, frameAccessor) {
  /**
   * The columns are discarded here, while the IDE's value keeps them.
   */
  fun setColumns(columns: List<String>) {}
}

class CannotRetrieveColumnDataException(message: String) : Exception(message)

fun String.getInformationColumns() =
  lineSequence().first().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.ifEmpty { throw CannotRetrieveColumnDataException("No columns in: $this") }
