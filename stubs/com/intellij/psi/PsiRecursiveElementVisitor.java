// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;
public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
  public void visitElement(PsiElement element) { element.acceptChildren(this); }
}
