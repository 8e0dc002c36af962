// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi.impl

import com.intellij.psi.impl.PsiElementBase
import com.jetbrains.python.psi.PyElement

open class PyElementImpl(text: String, startOffset: Int, private val n: String? = null) : PsiElementBase(text, startOffset), PyElement {
  override fun getName() = n
}
