// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager

object PythonSdkUtil {
  @JvmStatic
  fun findPythonSdk(module: Module?): Sdk? {
    if (module == null) return null
    return ModuleRootManager.getInstance(module).sdk?.takeIf { it.sdkType is PythonSdkType }
  }
}
