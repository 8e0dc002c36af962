// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi;

import com.jetbrains.python.psi.impl.PyElementImpl;

public class PyEmptyExpression extends PyElementImpl {
  public PyEmptyExpression(String text, int startOffset) {
    super(text, startOffset);
  }
}
