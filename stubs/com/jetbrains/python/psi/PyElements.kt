// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi

import com.intellij.psi.*
import com.jetbrains.python.psi.impl.PyElementImpl

class PyClass(text: String, startOffset: Int, name: String?) : PyElementImpl(text, startOffset, name)

class PyFunction(text: String, startOffset: Int, name: String?) : PyElementImpl(text, startOffset, name)

class PyEmptyExpression(text: String, startOffset: Int) : PyElementImpl(text, startOffset)

class PyStringLiteralExpression(text: String, startOffset: Int) : PyElementImpl(text, startOffset)

class PyReferenceExpression(text: String, startOffset: Int, name: String?) : PyElementImpl(text, startOffset, name) {
  val isQualified get() = firstChild is PyElement
  override fun accept(visitor: PsiElementVisitor) = if (visitor is PyRecursiveElementVisitor) visitor.visitPyReferenceExpression(this) else super.accept(visitor)
}

class PyTargetExpression(text: String, startOffset: Int, name: String?) : PyElementImpl(text, startOffset, name) {
  val isQualified get() = firstChild is PyElement
  override fun accept(visitor: PsiElementVisitor) = if (visitor is PyRecursiveElementVisitor) visitor.visitPyTargetExpression(this) else super.accept(visitor)
}

open class PyRecursiveElementVisitor : PsiRecursiveElementVisitor() {
  open fun visitPyReferenceExpression(node: PyReferenceExpression) = visitElement(node)
  open fun visitPyTargetExpression(node: PyTargetExpression) = visitElement(node)
}

object PyUtil {
  fun findElementAtOffset(psiFile: PsiFile, offset: Int): PsiElement? = psiFile.findElementAt(offset)
}
