// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.patterns
import com.intellij.psi.PsiElement
open class PlatformPatterns {
  companion object {
    @JvmStatic
    fun psiElement(): PsiElementPattern.Capture<PsiElement> = PsiElementPattern.Capture(PsiElement::class.java)
    @JvmStatic
    fun <T : PsiElement> psiElement(aClass: Class<T>): PsiElementPattern.Capture<T> = PsiElementPattern.Capture(aClass)
  }
}
