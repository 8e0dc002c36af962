// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.packaging.management.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.packaging.management.PythonPackageManager

class PythonPackageManagerUI(val manager: PythonPackageManager) {
  companion object {
    fun forSdk(project: Project, sdk: Sdk) = PythonPackageManagerUI(PythonPackageManager(project, sdk))
  }
}

suspend fun PythonPackageManagerUI.installPackageBackground(packageName: String) = manager.installPackage(packageName)
