// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl

class ModuleManager private constructor(private val project: Project) {
  val modules: Array<Module> get() = (project as? ProjectImpl)?.moduleList?.toTypedArray() ?: emptyArray()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ModuleManager = ModuleManager(project)
  }
}
