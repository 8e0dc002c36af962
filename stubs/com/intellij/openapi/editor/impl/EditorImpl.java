// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.impl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.editor.colors.*;
import com.intellij.openapi.editor.event.*;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.*;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.*;
import java.awt.BorderLayout;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
public class EditorImpl extends UserDataHolderBase implements EditorEx {
  private final Document myDocument;
  private final Project myProject;
  private final EditorKind myKind;
  private final JPanel myComponent = new JPanel(new BorderLayout()), myContent = new JPanel();
  private final Disposable myDisposable = Disposer.newDisposable("editor");
  private int myOffset;
  private final Caret myCaret = new Caret() {
    public Editor getEditor() { return EditorImpl.this; }
    public LogicalPosition getLogicalPosition() { return offsetToLogicalPosition(myOffset); }
  };
  private final List<CaretListener> myCaretListeners = new CopyOnWriteArrayList<>();
  private final ScrollingModelImpl myScrolling = new ScrollingModelImpl();
  private final List<Inlay<?>> myInlays = new CopyOnWriteArrayList<>();
  private final SettingsImpl mySettings = new SettingsImpl();
  private EditorColorsScheme myScheme = EditorColorsManager.getInstance().getGlobalScheme();
  private EditorHighlighter myHighlighter = new EditorHighlighter() { };
  private VirtualFile myFile;
  private boolean myRendererMode;
  private volatile boolean myDisposed;
  public EditorImpl(Document document, Project project, EditorKind kind) {
    myDocument = document;
    myProject = project;
    myKind = kind;
    myComponent.add(myContent, BorderLayout.CENTER);
  }
  public Document getDocument() { return myDocument; }
  public Project getProject() { return myProject; }
  public EditorKind getEditorKind() { return myKind; }
  public ScrollingModel getScrollingModel() { return myScrolling; }
  public EditorSettings getSettings() { return mySettings; }
  public EditorColorsScheme getColorsScheme() { return myScheme; }
  public void setColorsScheme(EditorColorsScheme scheme) { myScheme = scheme; }
  public JComponent getComponent() { return myComponent; }
  public JComponent getContentComponent() { return myContent; }
  public boolean isDisposed() { return myDisposed; }
  public VirtualFile getVirtualFile() { return myFile; }
  public void setFile(VirtualFile file) { myFile = file; }
  public EditorHighlighter getHighlighter() { return myHighlighter; }
  public void setHighlighter(EditorHighlighter highlighter) { myHighlighter = highlighter; }
  public boolean isRendererMode() { return myRendererMode; }
  public void setRendererMode(boolean value) { myRendererMode = value; }
  /**
   * The placeholder text and its focus flag below are dropped here, whereas the IDE editor shows
   * the placeholder while the document is empty.
   */
  public void setPlaceholder(CharSequence text) { }
  public void setShowPlaceholderWhenFocused(boolean value) { }
  public Disposable getDisposable() { return myDisposable; }
  public void release() {
    if (myDisposed) return;
    myDisposed = true;
    Disposer.dispose(myDisposable);
  }
  public LogicalPosition offsetToLogicalPosition(int offset) {
    int o = Math.max(0, Math.min(offset, myDocument.getTextLength())), line = myDocument.getLineNumber(o);
    return new LogicalPosition(line, o - (myDocument.getTextLength() == 0 ? 0 : myDocument.getLineStartOffset(line)));
  }
  public CaretModel getCaretModel() {
    return new CaretModel() {
      public int getOffset() { return Math.min(myOffset, myDocument.getTextLength()); }
      public void moveToOffset(int offset) {
        CaretEvent event = new CaretEvent(myCaret);
        myOffset = Math.max(0, Math.min(offset, myDocument.getTextLength()));
        for (CaretListener l : myCaretListeners) l.caretPositionChanged(event);
        ((EditorEventMulticasterImpl)EditorFactory.getInstance().getEventMulticaster()).caretPositionChanged(event);
      }
      public void addCaretListener(CaretListener l, Disposable parent) {
        myCaretListeners.add(l);
        Disposer.register(parent, () -> myCaretListeners.remove(l));
      }
    };
  }
  public static class ScrollingModelImpl implements ScrollingModel {
    /**
     * Does nothing here, whereas the IDE editor scrolls its viewport to bring the position into
     * view in the given manner.
     */
    public void scrollTo(LogicalPosition pos, ScrollType type) {}
  }
  public InlayModel getInlayModel() {
    return new InlayModel() {
      public <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, T renderer) {
        Inlay<T> inlay = new Inlay<>() {
          public T getRenderer() { return renderer; }
          public int getOffset() { return offset; }
          public void dispose() { myInlays.remove(this); }
        };
        myInlays.add(inlay);
        return inlay;
      }
      public <T> List<Inlay<?>> getAfterLineEndElementsInRange(int start, int end, Class<T> type) {
        List<Inlay<?>> result = new ArrayList<>();
        for (Inlay<?> i : myInlays) if (i.getOffset() >= start && i.getOffset() <= end && type.isInstance(i.getRenderer())) result.add(i);
        return result;
      }
    };
  }
  private static class SettingsImpl implements EditorSettings {
    boolean myLineMarkerAreaShown = true, myLineNumbersShown = true, myAdditionalPageAtBottom, myUseSoftWraps;
    public boolean isLineMarkerAreaShown() { return myLineMarkerAreaShown; }
    public void setLineMarkerAreaShown(boolean value) { myLineMarkerAreaShown = value; }
    public boolean isLineNumbersShown() { return myLineNumbersShown; }
    public void setLineNumbersShown(boolean value) { myLineNumbersShown = value; }
    public boolean isAdditionalPageAtBottom() { return myAdditionalPageAtBottom; }
    public void setAdditionalPageAtBottom(boolean value) { myAdditionalPageAtBottom = value; }
    public boolean isUseSoftWraps() { return myUseSoftWraps; }
    public void setUseSoftWraps(boolean value) { myUseSoftWraps = value; }
  }
}
