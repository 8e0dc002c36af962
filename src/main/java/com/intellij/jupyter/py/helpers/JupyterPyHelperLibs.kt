/*
 * Holds the names of the two bundled Python helper packages.
 */
package com.intellij.jupyter.py.helpers

object JupyterPyHelperLibs {
  const val HELPERS_PACKAGE = "pydev"
  const val HELPERS_PRO_PACKAGE = "jupyter_debug"
}
