// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.python.psi.impl.PyElementImpl;

public class PyReferenceExpression extends PyElementImpl {
  public PyReferenceExpression(String text, int startOffset, String name) {
    super(text, startOffset, name);
  }

  public boolean isQualified() {
    PsiElement first = getFirstChild();
    return first instanceof PyElement;
  }

  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PyRecursiveElementVisitor pyVisitor) pyVisitor.visitPyReferenceExpression(this);
    else super.accept(visitor);
  }
}
