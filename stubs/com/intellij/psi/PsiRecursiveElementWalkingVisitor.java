// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;
public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
  private boolean myStopped;
  public void visitElement(PsiElement element) {
    if (myStopped) return;
    element.acceptChildren(this);
  }
}
