// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.premium

object JupyterLicence {
  @Volatile private var paid = false
  fun isUnpaidVersion() = !paid
  fun switchToPaidForTests(paid: Boolean) { this.paid = paid }
}
