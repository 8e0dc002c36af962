// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.jupyter.core.icons

import com.intellij.icons.NamedIcon

object JupyterCoreIcons {
  val StatusBarJupyter = NamedIcon("StatusBarJupyter")
  val KernelIdle = NamedIcon("KernelIdle")
  val KernelNotStarted = NamedIcon("KernelNotStarted")
}
