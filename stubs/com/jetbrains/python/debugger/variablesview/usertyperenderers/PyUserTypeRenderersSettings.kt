// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.variablesview.usertyperenderers

import com.intellij.openapi.components.service
import com.jetbrains.python.debugger.PyUserTypeRenderer

class PyUserTypeRenderersSettings {
  val renderers: MutableList<PyUserTypeRenderer> = mutableListOf()

  val applicableRenderers: ArrayList<PyUserTypeRenderer>
    get() = ArrayList(renderers)

  companion object {
    @JvmStatic
    fun getInstance(): PyUserTypeRenderersSettings = service()
  }
}
