// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk.legacy

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.statistics.InterpreterTarget
import com.jetbrains.python.statistics.executionType

object PythonSdkUtil {
  @JvmStatic
  fun isRemote(sdk: Sdk?): Boolean = sdk != null && sdk.executionType != InterpreterTarget.LOCAL

  @JvmStatic
  fun findPythonSdk(module: Module?): Sdk? = com.jetbrains.python.sdk.PythonSdkUtil.findPythonSdk(module)
}
