// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

import com.intellij.xdebugger.frame.*

open class PyDebugValue(
  name: String, val type: String?, val typeQualifier: String?, @Volatile var value: String?, container: Boolean, shape: String?,
  isReturnedVal: Boolean, isIPythonHidden: Boolean, errorOnEval: Boolean, typeRendererId: String?, var frameAccessor: PyFrameAccessor,
) : XNamedValue(name) {
  var parent: PyDebugValue? = null
  var offset = 0
  val visibleName: String get() = name

  override fun computeChildren(node: XCompositeNode) = node.addChildren(frameAccessor.loadVariable(this) ?: XValueChildrenList(), true)

  companion object {
    fun getAsyncValues(frame: XStackFrame?, frameAccessor: PyFrameAccessor, values: XValueChildrenList) {
      val l = (0 until values.size()).mapNotNull { values.getValue(it) as? PyDebugValue }.filter { it.value == null }.map { v ->
        PyFrameAccessor.PyAsyncValue(v, object : PyDebugCallback<String> {
          override fun ok(value: String?) { v.value = value }
          override fun error(exception: PyDebuggerException) {}
        })
      }
      if (l.isNotEmpty()) frameAccessor.loadAsyncVariablesValues(frame, l)
    }
  }
}
