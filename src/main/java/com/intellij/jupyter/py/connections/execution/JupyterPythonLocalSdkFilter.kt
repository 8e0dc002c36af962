/*
 * Accepts an SDK only outside DataSpell and only when the SDK is local, so every SDK is rejected
 * in DataSpell.
 */
package com.intellij.jupyter.py.connections.execution

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.util.PlatformUtils
import com.jetbrains.python.sdk.legacy.PythonSdkUtil

class JupyterPythonLocalSdkFilter : JupyterPythonRemoteSdkFilter {
  override fun sdkSupported(sdk: Sdk): Boolean {
    return !PlatformUtils.isDataSpell() && !PythonSdkUtil.isRemote(sdk)
  }
}
