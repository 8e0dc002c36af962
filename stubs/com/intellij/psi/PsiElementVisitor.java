// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;
public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) { }
  public void visitFile(PsiFile file) { visitElement(file); }
}
