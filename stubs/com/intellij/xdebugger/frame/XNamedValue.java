// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame;

public abstract class XNamedValue extends XValue {
  private final String myName;

  protected XNamedValue(String name) { myName = name; }

  public String getName() { return myName; }
}
