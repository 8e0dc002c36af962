// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame;

public abstract class XValueGroup extends XValueContainer {
  private final String myName;

  protected XValueGroup(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
