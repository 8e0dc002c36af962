// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
public interface EditorSettings {
  boolean isLineMarkerAreaShown();
  void setLineMarkerAreaShown(boolean value);
  boolean isLineNumbersShown();
  void setLineNumbersShown(boolean value);
  boolean isAdditionalPageAtBottom();
  void setAdditionalPageAtBottom(boolean value);
  boolean isUseSoftWraps();
  void setUseSoftWraps(boolean value);
}
