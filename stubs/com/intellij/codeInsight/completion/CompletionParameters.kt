// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
/**
 * invocationCount is taken but not kept, unlike the IDE class, which exposes it.
 */
open class CompletionParameters(
  val position: PsiElement,
  val originalFile: PsiFile,
  val completionType: CompletionType,
  val offset: Int,
  invocationCount: Int,
  val editor: Editor,
)
