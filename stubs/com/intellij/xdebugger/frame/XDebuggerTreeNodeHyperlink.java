// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame;

public abstract class XDebuggerTreeNodeHyperlink {
  private final String myLinkText;

  protected XDebuggerTreeNodeHyperlink(String linkText) {
    myLinkText = linkText;
  }

  public String getLinkText() {
    return myLinkText;
  }
}
