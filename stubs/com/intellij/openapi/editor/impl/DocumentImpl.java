// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.impl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
public class DocumentImpl extends UserDataHolderBase implements Document {
  private final StringBuilder myText;
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();
  private long myStamp;
  public DocumentImpl(CharSequence text) { myText = new StringBuilder(text.toString().replace("\r\n", "\n")); }
  public synchronized String getText() { return myText.toString(); }
  public int getLineCount() {
    String text = getText();
    int count = 1;
    for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') count++;
    return text.isEmpty() ? 0 : count;
  }
  public int getLineNumber(int offset) {
    String text = getText();
    int line = 0;
    for (int i = 0; i < offset && i < text.length(); i++) if (text.charAt(i) == '\n') line++;
    return line;
  }
  public int getLineStartOffset(int line) {
    String text = getText();
    int offset = 0;
    for (int current = 0; current < line; current++) {
      int next = text.indexOf('\n', offset);
      if (next < 0) throw new IndexOutOfBoundsException("Wrong line: " + line);
      offset = next + 1;
    }
    return offset;
  }
  public int getLineEndOffset(int line) {
    String text = getText();
    int end = text.indexOf('\n', getLineStartOffset(line));
    return end < 0 ? text.length() : end;
  }
  public void insertString(int offset, CharSequence s) { replaceString(offset, offset, s); }
  public void replaceString(int startOffset, int endOffset, CharSequence s) {
    String old;
    DocumentEvent event;
    synchronized (this) {
      old = myText.substring(startOffset, endOffset);
      event = new DocumentEvent(this, startOffset, old, s);
    }
    for (DocumentListener listener : myListeners) listener.beforeDocumentChange(event);
    multicaster().beforeDocumentChange(event);
    synchronized (this) {
      myText.replace(startOffset, endOffset, s.toString());
      myStamp++;
    }
    for (DocumentListener listener : myListeners) listener.documentChanged(event);
    multicaster().documentChanged(event);
  }
  private static EditorEventMulticasterImpl multicaster() { return (EditorEventMulticasterImpl)EditorFactory.getInstance().getEventMulticaster(); }
  public void setText(CharSequence text) { replaceString(0, getTextLength(), text); }
  public long getModificationStamp() { return myStamp; }
  public void addDocumentListener(DocumentListener listener) { myListeners.add(listener); }
  public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
  public void removeDocumentListener(DocumentListener listener) { myListeners.remove(listener); }
}
