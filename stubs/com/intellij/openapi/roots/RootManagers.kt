// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.impl.ModuleImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

class ModuleRootManager private constructor(val module: Module) {
  var sdk: Sdk?
    get() = (module as? ModuleImpl)?.sdk
    set(value) {
      (module as? ModuleImpl)?.sdk = value
    }

  val contentRoots: Array<VirtualFile> get() = (module as? ModuleImpl)?.contentRoots?.toTypedArray() ?: emptyArray()

  /**
   * Returns all content roots, while IntelliJ returns only the source folders marked inside them.
   */
  val sourceRoots: Array<VirtualFile> get() = contentRoots

  companion object {
    @JvmStatic
    fun getInstance(module: Module): ModuleRootManager = ModuleRootManager(module)
  }
}

class ProjectRootManager private constructor(private val project: Project) {
  var projectSdk: Sdk?
    get() = project.getUserData(PROJECT_SDK)
    set(value) = project.putUserData(PROJECT_SDK, value)

  companion object {
    private val PROJECT_SDK = Key.create<Sdk>("ProjectRootManager.projectSdk")

    @JvmStatic
    fun getInstance(project: Project): ProjectRootManager = ProjectRootManager(project)
  }
}
