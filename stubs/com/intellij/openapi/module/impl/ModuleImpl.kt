// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.module.impl

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile

class ModuleImpl(private val name: String, private val project: Project, val contentRoots: MutableList<VirtualFile>, var sdk: Sdk?) :
  UserDataHolderBase(), Module {
  override fun getName(): String = name

  override fun getProject(): Project = project

  /**
   * A module is disposed here only when its project is, while an IntelliJ module can be disposed
   * on its own.
   */
  override fun isDisposed(): Boolean = project.isDisposed

  override fun toString(): String = "Module: '$name'"
}
