// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;

public class PyFile extends PsiFileImpl implements PyElement, ScopeOwner {
  public PyFile(FileViewProvider viewProvider, Language language, String text) { super(viewProvider, language, text); }

  public String getName() { var f = getVirtualFile(); return f == null ? "" : f.getName(); }
}
