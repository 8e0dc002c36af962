// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python;

import com.intellij.lang.Language;

public class PythonLanguage extends Language {
  public static final PythonLanguage INSTANCE = new PythonLanguage();

  protected PythonLanguage() {
    super("Python");
  }

  public static PythonLanguage getInstance() {
    return INSTANCE;
  }
}
