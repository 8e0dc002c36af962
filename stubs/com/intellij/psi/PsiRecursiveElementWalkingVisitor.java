// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;

/** Visits an element, then its children, depth first, until stopWalking is called. */
public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
  private boolean myStopped;

  @Override
  public void visitElement(PsiElement element) {
    if (myStopped) return;
    element.acceptChildren(this);
  }

  public void stopWalking() {
    myStopped = true;
  }
}
