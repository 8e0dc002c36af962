// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
public interface Document extends UserDataHolder {
  String getText();
  default String getText(TextRange range) { return getText().substring(range.getStartOffset(), range.getEndOffset()); }
  default int getTextLength() { return getText().length(); }
  int getLineNumber(int offset);
  int getLineStartOffset(int line);
  int getLineEndOffset(int line);
  void insertString(int offset, CharSequence s);
  void setText(CharSequence text);
  long getModificationStamp();
  void addDocumentListener(DocumentListener listener);
  void addDocumentListener(DocumentListener listener, com.intellij.openapi.Disposable parentDisposable);
}
