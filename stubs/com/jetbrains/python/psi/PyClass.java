// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.psi;

import com.jetbrains.python.psi.impl.PyElementImpl;

public class PyClass extends PyElementImpl {
  public PyClass(String text, int startOffset, String name) {
    super(text, startOffset, name);
  }
}
