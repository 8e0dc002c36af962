// Plain stand-in of the IDE host: only what this plug-in calls.
package org.jetbrains.plugins.notebooks.psi.jupyter.psi.impl

import com.intellij.lang.Language
import com.intellij.psi.impl.PsiElementBase

open class JupyterPsiCellImpl(text: String, startOffset: Int, language: Language? = null) : PsiElementBase(text, startOffset, language)
