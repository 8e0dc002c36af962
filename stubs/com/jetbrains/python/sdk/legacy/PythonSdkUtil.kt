// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk.legacy

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.statistics.InterpreterTarget
import com.jetbrains.python.statistics.executionType

object PythonSdkUtil {
  fun isRemote(sdk: Sdk?) = sdk != null && sdk.executionType != InterpreterTarget.LOCAL
  fun findPythonSdk(module: Module?) = com.jetbrains.python.sdk.PythonSdkUtil.findPythonSdk(module)
}
