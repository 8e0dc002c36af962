/*
 * Wraps a PyError as a Jupyter execution exception whose custom display emits that error through
 * ShowingMessageErrorSync.
 */
package com.intellij.jupyter.py.connections.managed.server.exceptions

import com.intellij.jupyter.core.jupyter.connections.exceptions.JupyterExecutionException
import com.jetbrains.python.errorProcessing.PyError
import com.jetbrains.python.errorProcessing.emit
import com.jetbrains.python.util.ShowingMessageErrorSync

class JupyterPackageInstallException(val error: PyError) : JupyterExecutionException("") {
  override suspend fun customShowErrorToUser(): Boolean {
    ShowingMessageErrorSync.emit(error)
    // The true result tells the caller that this override has already shown the error.
    return true
  }
}
