package com.intellij.jupyter.py.connections.configurable.ui.test.status

import com.intellij.icons.AllIcons
import com.intellij.jupyter.py.utils.JupyterPyBundle
import javax.swing.Icon

/**
 * A failed test: the message is the failure's own message, or its class name when it has none.
 */
class TestConnectionError(val throwable: Throwable) : TestConnectionStatus() {
  override val icon: Icon get() = AllIcons.General.Error

  override val message: String
    get() {
      // A blank message counts as none. For example, an IOException without a message shows as
      // "IOException".
      val reason = throwable.message?.takeIf { it.isNotBlank() } ?: throwable.javaClass.simpleName
      return JupyterPyBundle.message("jupyter.test.connection.failed", reason)
    }
}
