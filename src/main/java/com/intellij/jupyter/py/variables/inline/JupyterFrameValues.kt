/*
 * Keeps a name-to-value map of Python debugger frame variables, skipping entries that are not
 * PyDebugValue or whose type marks a class, method, module, type or anything containing
 * "function". update merges a frame's children into the map under the object's lock, so a repeated
 * name keeps the last value, and getValue reads it back; filterFrameVars runs the same filter once
 * and returns only the surviving values.
 */
package com.intellij.jupyter.py.variables.inline

import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner
import com.jetbrains.python.debugger.PyDebugValue

private val IGNORED_TYPES = listOf("class", "method", "module", "type")

// Types whose name contains any of these substrings are ignored as well
private val IGNORED_TYPES_CONTAIN = listOf("function")

internal class JupyterFrameValues(val scopeOwner: ScopeOwner?) {
  private val data: MutableMap<String, PyDebugValue> = mutableMapOf()

  @Synchronized
  fun update(frameVars: XValueChildrenList) {
    for (i in 0 until frameVars.size()) {
      val name = frameVars.getName(i)
      val variable = frameVars.getValue(i)
      if (variable !is PyDebugValue) continue
      if (isIgnoredType(variable)) continue

      data[name] = variable
    }
  }

  private fun isIgnoredType(value: PyDebugValue): Boolean {
    // A value with no type is dropped as well.
    val valueType = value.type ?: return true

    if (valueType in IGNORED_TYPES) return true
    if (IGNORED_TYPES_CONTAIN.any { it in valueType }) return true

    return false
  }

  @Synchronized
  fun getValue(name: String): PyDebugValue? {
    return data[name]
  }

  companion object {
    fun filterFrameVars(frameVars: XValueChildrenList): List<PyDebugValue> {
      return JupyterFrameValues(null)
        .also { it.update(frameVars) }
        .data.values
        .toList()
    }

  }
}
