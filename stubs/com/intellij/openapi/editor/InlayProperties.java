// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
public class InlayProperties {
  private boolean myRelatesToPrecedingText;
  private int myPriority;
  public InlayProperties relatesToPrecedingText(boolean value) {
    myRelatesToPrecedingText = value;
    return this;
  }
  public InlayProperties priority(int value) {
    myPriority = value;
    return this;
  }
  public boolean isRelatedToPrecedingText() { return myRelatesToPrecedingText; }
  public int getPriority() { return myPriority; }
}
