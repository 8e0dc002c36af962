// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;

/** Visits an element, then its children, depth first. */
public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
