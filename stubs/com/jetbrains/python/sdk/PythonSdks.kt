// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ProjectRootManager

fun getPythonSdk(project: Project): Sdk? =
  ProjectRootManager.getInstance(project).projectSdk?.takeIf { it.sdkType is PythonSdkType }

var Module.pythonSdk: Sdk?
  get() = PythonSdkUtil.findPythonSdk(this)
  set(value) {
    val rootManager = ModuleRootManager.getInstance(this)
    val previous = rootManager.sdk
    rootManager.sdk = value
    ApplicationManager.getApplication().messageBus.syncPublisher(PySdkListener.TOPIC).moduleSdkUpdated(this, previous, value)
  }
