// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.patterns
import com.intellij.lang.Language
import com.intellij.psi.PsiElement
open class PsiElementPattern<T : PsiElement, Self : PsiElementPattern<T, Self>>(
  protected val elementClass: Class<T>,
  protected val language: Language? = null,
) : ElementPattern<T> {
  override fun accepts(o: Any?): Boolean =
    elementClass.isInstance(o) && (language == null || (o as PsiElement).language.isKindOf(language))
  class Capture<T : PsiElement>(elementClass: Class<T>, language: Language? = null) : PsiElementPattern<T, Capture<T>>(elementClass, language)
}
