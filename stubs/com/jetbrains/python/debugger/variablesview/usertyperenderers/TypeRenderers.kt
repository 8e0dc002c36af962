// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.variablesview.usertyperenderers

import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyUserTypeRenderer

fun getTypeRenderer(value: PyDebugValue): PyUserTypeRenderer? {
  val type = value.type ?: return null
  val qualifiedType = value.typeQualifier?.let { "$it.$type" }
  return PyUserTypeRenderersSettings.getInstance().applicableRenderers.firstOrNull { it.toType == type || it.toType == qualifiedType }
}

fun loadTypeRendererChildren(frameAccessor: PyFrameAccessor, value: PyDebugValue, renderer: PyUserTypeRenderer): XValueChildrenList? =
  frameAccessor.loadVariableDefaultView(value)
