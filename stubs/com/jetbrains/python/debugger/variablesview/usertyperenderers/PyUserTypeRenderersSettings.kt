// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.variablesview.usertyperenderers

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink
import com.jetbrains.python.debugger.*

class PyUserTypeRenderersSettings {
  val renderers = mutableListOf<PyUserTypeRenderer>()
  val applicableRenderers get() = ArrayList(renderers)

  companion object {
    fun getInstance(): PyUserTypeRenderersSettings = service()
  }
}

class ConfigureTypeRenderersHyperLink(typeRendererId: String, project: Project?) : XDebuggerTreeNodeHyperlink("Configure")

fun getTypeRenderer(value: PyDebugValue): PyUserTypeRenderer? {
  val type = value.type ?: return null
  val q = value.typeQualifier?.let { "$it.$type" }
  return PyUserTypeRenderersSettings.getInstance().renderers.firstOrNull { it.toType == type || it.toType == q }
}

/**
 * The renderer is ignored, so the default view comes back instead of children built from the
 * renderer's expressions.
 */
fun loadTypeRendererChildren(frameAccessor: PyFrameAccessor, value: PyDebugValue, renderer: PyUserTypeRenderer) = frameAccessor.loadVariableDefaultView(value)
