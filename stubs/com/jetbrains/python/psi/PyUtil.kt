// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object PyUtil {
  @JvmStatic
  fun findElementAtOffset(psiFile: PsiFile, offset: Int): PsiElement? = psiFile.findElementAt(offset)
}
