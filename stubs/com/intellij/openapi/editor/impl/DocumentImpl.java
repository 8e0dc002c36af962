// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.impl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolderBase;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
public class DocumentImpl extends UserDataHolderBase implements Document {
  private final StringBuilder myText;
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();
  private long myStamp;
  public DocumentImpl(CharSequence text) { myText = new StringBuilder(text.toString().replace("\r\n", "\n")); }
  public synchronized String getText() { return myText.toString(); }
  public int getLineNumber(int offset) { String t = getText(); return (int)t.chars().limit(Math.max(0, offset)).filter(c -> c == '\n').count(); }
  public int getLineStartOffset(int line) {
    String t = getText();
    int o = 0;
    for (int i = 0; i < line; i++) if ((o = t.indexOf('\n', o) + 1) == 0) throw new IndexOutOfBoundsException("Wrong line: " + line);
    return o;
  }
  public int getLineEndOffset(int line) {
    String text = getText();
    int end = text.indexOf('\n', getLineStartOffset(line));
    return end < 0 ? text.length() : end;
  }
  public void insertString(int offset, CharSequence s) { replaceString(offset, offset, s); }
  /**
   * Unlike the IDE document, this needs no write action and sends no beforeDocumentChange event,
   * so listeners get only documentChanged.
   */
  private void replaceString(int start, int end, CharSequence s) {
    DocumentEvent event;
    synchronized (this) {
      event = new DocumentEvent(this, start, myText.substring(start, end), s);
      myText.replace(start, end, s.toString());
      myStamp++;
    }
    for (DocumentListener l : myListeners) l.documentChanged(event);
    ((EditorEventMulticasterImpl)EditorFactory.getInstance().getEventMulticaster()).documentChanged(event);
  }
  public void setText(CharSequence text) { replaceString(0, getTextLength(), text); }
  public long getModificationStamp() { return myStamp; }
  public void addDocumentListener(DocumentListener listener) { myListeners.add(listener); }
  public void addDocumentListener(DocumentListener listener, com.intellij.openapi.Disposable parentDisposable) {
    myListeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
