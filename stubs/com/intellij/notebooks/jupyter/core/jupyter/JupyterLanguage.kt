// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.jupyter.core.jupyter

import com.intellij.lang.Language

object JupyterLanguage : Language("Jupyter")

object JupyterFileType {
  fun getDefaultExtension(): String = "ipynb"
}
