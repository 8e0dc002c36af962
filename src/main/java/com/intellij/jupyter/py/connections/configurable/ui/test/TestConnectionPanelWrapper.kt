package com.intellij.jupyter.py.connections.configurable.ui.test

import com.intellij.jupyter.py.connections.configurable.ui.test.status.TestConnectionStatus
import com.intellij.jupyter.py.utils.JupyterPyBundle
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * A "Test Connection" button with a status label beside it. Each click runs [check] on the calling
 * (event) thread and shows the status it returns; the label stays empty until the first click.
 */
class TestConnectionPanelWrapper(private val check: () -> TestConnectionStatus) {
  private val statusLabel = JLabel()

  private val testButton = JButton(JupyterPyBundle.message("jupyter.test.connection.button")).apply {
    addActionListener { runCheck() }
  }

  val mainComponent: JComponent = JPanel(FlowLayout(FlowLayout.LEFT, 8, 0)).apply {
    add(testButton)
    add(statusLabel)
  }

  /**
   * The button is disabled while the check runs, so a second click cannot start a second check.
   */
  private fun runCheck() {
    testButton.isEnabled = false
    // Clears the previous result's icon so it does not sit beside the running text.
    statusLabel.icon = null
    statusLabel.text = JupyterPyBundle.message("jupyter.test.connection.running")
    try {
      // A check that throws propagates, and the button is enabled again anyway.
      showStatus(check())
    }
    finally {
      testButton.isEnabled = true
    }
  }

  private fun showStatus(status: TestConnectionStatus) {
    statusLabel.icon = status.icon
    statusLabel.text = status.message
    // The tooltip holds the full message when the label is cut off.
    statusLabel.toolTipText = status.message
  }
}
