// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.run

import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk

object PythonInterpreterTargetEnvironmentFactory {
  class TargetInterpreter(val targetEnvironmentRequest: TargetEnvironmentRequest)

  @JvmStatic
  fun findPythonTargetInterpreter(sdk: Sdk, project: Project): TargetInterpreter = TargetInterpreter(LocalTargetEnvironmentRequest())
}
