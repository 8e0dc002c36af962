// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.target

import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.wsl.target.WslTargetEnvironmentConfiguration
import com.intellij.openapi.projectRoots.SdkAdditionalData
import com.jetbrains.python.statistics.InterpreterTarget

open class PyTargetAwareAdditionalData(
  val targetEnvironmentConfiguration: TargetEnvironmentConfiguration?,
  val interpreterTarget: InterpreterTarget = when (targetEnvironmentConfiguration) {
    null -> InterpreterTarget.LOCAL
    is WslTargetEnvironmentConfiguration -> InterpreterTarget.WSL
    else -> InterpreterTarget.REMOTE
  },
) : SdkAdditionalData
