// Plain stand-in of the IDE host: only what this plug-in calls.
package org.jetbrains.plugins.notebooks.psi.jupyter.psi

import com.intellij.psi.impl.PsiElementBase

open class JupyterCellMarker(text: String, startOffset: Int) : PsiElementBase(text, startOffset)
