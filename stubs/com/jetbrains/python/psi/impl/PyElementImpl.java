// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.impl.PsiElementBase;
import com.jetbrains.python.psi.PyElement;

public class PyElementImpl extends PsiElementBase implements PyElement {
  private final String myName;

  public PyElementImpl(String text, int startOffset, String name) {
    super(text, startOffset);
    myName = name;
  }

  public PyElementImpl(String text, int startOffset) {
    this(text, startOffset, null);
  }

  public String getName() {
    return myName;
  }
}
