/*
 * The status of a passed test: the inspections-OK icon and the bundle's success message, with no
 * further detail.
 */
package com.intellij.jupyter.py.connections.configurable.ui.test.status

import com.intellij.icons.AllIcons
import com.intellij.jupyter.py.utils.JupyterPyBundle
import javax.swing.Icon

class TestConnectionSuccessful : TestConnectionStatus() {
  override val icon: Icon get() = AllIcons.General.InspectionsOK

  override val message: String get() = JupyterPyBundle.message("jupyter.test.connection.successful")
}
