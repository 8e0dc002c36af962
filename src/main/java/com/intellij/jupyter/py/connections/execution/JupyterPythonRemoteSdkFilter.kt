package com.intellij.jupyter.py.connections.execution

import com.intellij.openapi.projectRoots.Sdk

/**
 * Decides whether a Python SDK may run a notebook kernel.
 */
interface JupyterPythonRemoteSdkFilter {
  fun sdkSupported(sdk: Sdk): Boolean
}
