// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.event;
import com.intellij.openapi.Disposable;
public interface EditorEventMulticaster {
  void addDocumentListener(DocumentListener listener);
  void addDocumentListener(DocumentListener listener, Disposable parentDisposable);
  void removeDocumentListener(DocumentListener listener);
  void addCaretListener(CaretListener listener, Disposable parentDisposable);
}
