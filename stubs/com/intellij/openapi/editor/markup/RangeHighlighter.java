// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.markup;
public interface RangeHighlighter {
  int getStartOffset();
  int getEndOffset();
  boolean isValid();
  void dispose();
}
