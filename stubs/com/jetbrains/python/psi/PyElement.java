// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

public interface PyElement extends PsiElement {
  default String getName() {
    return null;
  }
}
