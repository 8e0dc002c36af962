// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.wm;
public final class ToolWindowAnchor {
  public static final ToolWindowAnchor TOP = new ToolWindowAnchor("top");
  public static final ToolWindowAnchor LEFT = new ToolWindowAnchor("left");
  public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor("bottom");
  public static final ToolWindowAnchor RIGHT = new ToolWindowAnchor("right");
  private final String myText;
  private ToolWindowAnchor(String text) { myText = text; }
  public static ToolWindowAnchor fromText(String text) {
    for (ToolWindowAnchor anchor : new ToolWindowAnchor[]{TOP, LEFT, BOTTOM, RIGHT}) if (anchor.myText.equals(text)) return anchor;
    return BOTTOM;
  }
  public String toString() { return myText; }
}
