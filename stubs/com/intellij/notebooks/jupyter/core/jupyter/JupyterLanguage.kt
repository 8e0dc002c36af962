// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.jupyter.core.jupyter

enum class CellType { CODE, MARKDOWN, RAW }
object JupyterLanguage : com.intellij.lang.Language("Jupyter")
object JupyterFileType { fun getDefaultExtension() = "ipynb" }
