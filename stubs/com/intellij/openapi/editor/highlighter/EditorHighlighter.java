// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.highlighter;

/** The colouring of an editor's text; the stand-in colours nothing. */
public interface EditorHighlighter {
  default void setText(CharSequence text) {
  }
}
