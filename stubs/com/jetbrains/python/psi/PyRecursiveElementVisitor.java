// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiRecursiveElementVisitor;

public class PyRecursiveElementVisitor extends PsiRecursiveElementVisitor {
  public void visitPyReferenceExpression(PyReferenceExpression node) {
    visitElement(node);
  }

  public void visitPyTargetExpression(PyTargetExpression node) {
    visitElement(node);
  }
}
