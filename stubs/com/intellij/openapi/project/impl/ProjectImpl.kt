// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.project.impl

import com.intellij.openapi.components.impl.ComponentManagerImpl
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

class ProjectImpl(private val name: String, private val basePath: String?) :
  ComponentManagerImpl(), Project {
  /**
   * Modules live in this plain list here, while IntelliJ keeps them in ModuleManager.
   */
  val moduleList: MutableList<Module> = java.util.concurrent.CopyOnWriteArrayList()

  override fun getName(): String = name

  override fun getBasePath(): String? = basePath

  override fun toString(): String = "Project(name=$name, basePath=$basePath)"
}
