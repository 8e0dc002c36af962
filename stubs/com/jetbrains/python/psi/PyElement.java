// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi;

public interface PyElement extends com.intellij.psi.PsiElement {
  default String getName() { return null; }
}
