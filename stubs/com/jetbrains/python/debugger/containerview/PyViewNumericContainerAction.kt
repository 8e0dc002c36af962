// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.containerview

import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.PyDebugValue
import java.util.concurrent.CopyOnWriteArrayList

object PyViewNumericContainerAction {
  val shownValues: MutableList<PyDebugValue> = CopyOnWriteArrayList()
  fun showNumericViewer(project: Project, value: PyDebugValue) = shownValues.add(value)
}
