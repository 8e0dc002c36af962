// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.impl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.util.Disposer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
public class EditorEventMulticasterImpl implements EditorEventMulticaster {
  private final List<DocumentListener> myDocumentListeners = new CopyOnWriteArrayList<>();
  private final List<CaretListener> myCaretListeners = new CopyOnWriteArrayList<>();
  public void addDocumentListener(DocumentListener listener) { myDocumentListeners.add(listener); }
  public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
    myDocumentListeners.add(listener);
    Disposer.register(parentDisposable, () -> myDocumentListeners.remove(listener));
  }
  public void removeDocumentListener(DocumentListener listener) { myDocumentListeners.remove(listener); }
  public void addCaretListener(CaretListener listener, Disposable parentDisposable) {
    myCaretListeners.add(listener);
    Disposer.register(parentDisposable, () -> myCaretListeners.remove(listener));
  }
  public void beforeDocumentChange(DocumentEvent event) { for (DocumentListener listener : myDocumentListeners) listener.beforeDocumentChange(event); }
  public void documentChanged(DocumentEvent event) { for (DocumentListener listener : myDocumentListeners) listener.documentChanged(event); }
  public void caretPositionChanged(CaretEvent event) { for (CaretListener listener : myCaretListeners) listener.caretPositionChanged(event); }
}
