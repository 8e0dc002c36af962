package com.intellij.jupyter.py.psi

import com.intellij.lang.Language
import com.jetbrains.python.PythonLanguage

/**
 * The Python dialect of notebook code cells. The notebook's view provider builds one tree of this
 * language over all code cells, so Python code insight sees the cells as one file.
 */
object JupyterPyDialect : Language(PythonLanguage.getInstance(), "JupyterPython") {
  /**
   * Deserialization returns the single instance, so no second language object appears.
   */
  private fun readResolve(): Any = JupyterPyDialect
}
