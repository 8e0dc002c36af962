/*
 * Turns text results from a Jupyter kernel into debugger value objects by handing them to
 * ProtocolParser together with the caller's frame accessor. Single values and array chunks throw
 * on empty or unparsable text, while variable lists log a warning and return null instead.
 * Top-level variable lists are reordered by the project's sorting options before being wrapped
 * into an XValueChildrenList, and each value is given the frame accessor. Async requests are
 * answered through their callbacks, matched by position.
 */
package com.intellij.jupyter.py.environment.frame

import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.exceptions.JupyterExecutionException
import com.intellij.jupyter.py.variables.toolwindow.actions.utils.JupyterVarsSortingOptionsState
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebuggerException
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.pydev.ProtocolParser
import com.jetbrains.python.debugger.values.CannotRetrieveColumnDataException
import com.jetbrains.python.debugger.values.DataFrameDebugValue
import com.jetbrains.python.debugger.values.getInformationColumns

object JupyterVarsFrameParser {
  /**
   * Empty text is rejected before parsing, and any parse failure is rethrown as a plain Exception
   * that carries the raw result text.
   */
  fun parseVar(result: String, frameAccessor: PyFrameAccessor): PyDebugValue {
    if (result.isEmpty()) {
      throw JupyterExecutionException(JupyterBundle.message("jupyter.failed.to.evaluate.expression", result))
    }
    try {
      return ProtocolParser.parseValue(result, frameAccessor)
    }
    catch (e: Exception) {
      throw Exception("Failed to evaluate expression: $result")
    }
  }

  /**
   * A null parentValue means the values are top-level variables; an empty result or a failure in
   * any step is logged and yields null rather than an exception.
   */
  fun parseFrameVars(result: String, parentValue: PyDebugValue?, frameAccessor: PyFrameAccessor): XValueChildrenList? {
    if (result.isEmpty()) {
      logger<JupyterVarsFrameParser>().warn("Failed to load Jupyter variables: result is empty")
      return null
    }
    try {
      val values = ProtocolParser.parseValues(result, frameAccessor)

      // Only top-level variables are sorted; children keep their original order
      val project = frameAccessor.project
      // Sorting reads a project service, so a frame accessor without a project leaves the parsed
      // order unchanged.
      val sortedValues = if (parentValue == null && project != null) {
        val sortingOptions = project.service<JupyterVarsSortingOptionsState>()
        JupyterVarsSortingUtils.sort(values, sortingOptions.sortBy, sortingOptions.areDataframesOnTop)
      }
      else {
        values
      }

      val variables = XValueChildrenList(sortedValues.size)
      for (value in sortedValues) {
        // Linking children to their parent keeps the nesting of the variable tree.
        if (parentValue != null) {
          value.parent = parentValue
        }
        // Columns are loaded only for a dataframe whose parent is not itself a dataframe, such as
        // a top-level frame or one held inside a list.
        if (value is DataFrameDebugValue && parentValue !is DataFrameDebugValue) {
          handleDataFrameDebugValue(value)
        }
        value.frameAccessor = frameAccessor
        variables.add(value.visibleName, value)
      }
      return variables
    }
    catch (e: Exception) {
      logger<JupyterVarsFrameParser>().warn("Failed to load Jupyter variables: $result", e)
      return null
    }
  }

  /**
   * A failure to read columns is logged and swallowed, so the variable is still listed, only
   * without column completion.
   */
  private fun handleDataFrameDebugValue(dataFrameDebugValue: DataFrameDebugValue) {
    try {
      dataFrameDebugValue.value?.getInformationColumns()?.let {
        dataFrameDebugValue.setColumns(it)
      }
    }
    catch (_: CannotRetrieveColumnDataException) {
      logger<JupyterVarsFrameParser>().warn("Can't retrieve column data. Columns' completion won't be available.")
    }
  }

  /**
   * The i-th parsed value completes the i-th request with its value string. If parsing fails,
   * every request gets an error that holds the raw result.
   */
  fun parseAsyncValues(result: String, vars: List<PyFrameAccessor.PyAsyncValue<String>>, frameAccessor: PyFrameAccessor) {
    try {
      val debugValues = ProtocolParser.parseValues(result, frameAccessor)
      for (i in debugValues.indices) {
        val resultValue = debugValues[i]
        vars[i].callback.ok(resultValue.value)
      }
    }
    catch (e: Exception) {
      for (v in vars) {
        val exception = PyDebuggerException(result)
        v.callback.error(exception)
      }
    }
  }

  /**
   * Uses the same empty and failure handling as parseVar, but the empty-result message names the
   * variable.
   */
  fun parseArrayChunk(result: String, varName: String, frameAccessor: PyFrameAccessor): ArrayChunk {
    if (result.isEmpty()) {
      throw JupyterExecutionException(JupyterBundle.message("jupyter.failed.to.load.variable", varName))
    }
    return try {
      ProtocolParser.parseArrayValues(result, frameAccessor)
    }
    catch (e: Exception) {
      throw Exception("Failed to load array: $result")
    }
  }
}
