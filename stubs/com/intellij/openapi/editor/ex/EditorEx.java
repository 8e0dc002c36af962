// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.ex;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.vfs.VirtualFile;
public interface EditorEx extends Editor {
  VirtualFile getVirtualFile();
  void setFile(VirtualFile file);
  void setColorsScheme(EditorColorsScheme scheme);
  EditorHighlighter getHighlighter();
  void setHighlighter(EditorHighlighter highlighter);
  boolean isRendererMode();
  void setRendererMode(boolean value);
  void setPlaceholder(CharSequence text);
  void setShowPlaceholderWhenFocused(boolean value);
}
