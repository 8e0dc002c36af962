package com.intellij.jupyter.py.connections.configurable.ui.test.status

import javax.swing.Icon

/**
 * Outcome of a connection test, shown next to the test button.
 */
sealed class TestConnectionStatus {
  /**
   * Sealed: every subclass lives in this package and module, so a `when` over statuses can be
   * exhaustive.
   */
  abstract val icon: Icon

  abstract val message: String
}
