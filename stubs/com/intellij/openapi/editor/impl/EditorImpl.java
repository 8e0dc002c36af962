// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.impl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
public class EditorImpl extends UserDataHolderBase implements EditorEx {
  private final Document myDocument;
  private final Project myProject;
  private final EditorKind myKind;
  private final JPanel myComponent = new JPanel(new BorderLayout());
  private final JPanel myContentComponent = new JPanel();
  private final Disposable myDisposable = () -> { };
  private final CaretModelImpl myCaretModel = new CaretModelImpl();
  private final ScrollingModelImpl myScrollingModel = new ScrollingModelImpl();
  private final InlayModelImpl myInlayModel = new InlayModelImpl();
  private final EditorSettings mySettings = new SettingsImpl();
  private EditorColorsScheme myScheme = EditorColorsManager.getInstance().getGlobalScheme();
  private EditorHighlighter myHighlighter = new EditorHighlighter() { };
  private VirtualFile myFile;
  private boolean myViewer;
  private boolean myRendererMode;
  private CharSequence myPlaceholder;
  private boolean myShowPlaceholderWhenFocused;
  private volatile boolean myDisposed;
  public EditorImpl(Document document, Project project, EditorKind kind) {
    myDocument = document;
    myProject = project;
    myKind = kind;
    myComponent.add(myContentComponent, BorderLayout.CENTER);
  }
  public Document getDocument() { return myDocument; }
  public Project getProject() { return myProject; }
  public EditorKind getEditorKind() { return myKind; }
  public CaretModel getCaretModel() { return myCaretModel; }
  public ScrollingModel getScrollingModel() { return myScrollingModel; }
  public InlayModel getInlayModel() { return myInlayModel; }
  public EditorSettings getSettings() { return mySettings; }
  public EditorColorsScheme getColorsScheme() { return myScheme; }
  public void setColorsScheme(EditorColorsScheme scheme) { myScheme = scheme; }
  public JComponent getComponent() { return myComponent; }
  public JComponent getContentComponent() { return myContentComponent; }
  public boolean isViewer() { return myViewer; }
  public void setViewer(boolean value) { myViewer = value; }
  public boolean isDisposed() { return myDisposed; }
  public VirtualFile getVirtualFile() { return myFile; }
  public void setFile(VirtualFile file) { myFile = file; }
  public EditorHighlighter getHighlighter() { return myHighlighter; }
  public void setHighlighter(EditorHighlighter highlighter) { myHighlighter = highlighter; }
  public boolean isRendererMode() { return myRendererMode; }
  public void setRendererMode(boolean value) { myRendererMode = value; }
  public void setPlaceholder(CharSequence text) { myPlaceholder = text; }
  public CharSequence getPlaceholder() { return myPlaceholder; }
  public void setShowPlaceholderWhenFocused(boolean value) { myShowPlaceholderWhenFocused = value; }
  public Disposable getDisposable() { return myDisposable; }
  public void release() {
    if (myDisposed) return;
    myDisposed = true;
    Disposer.dispose(myDisposable);
  }
  public LogicalPosition offsetToLogicalPosition(int offset) {
    int clamped = Math.max(0, Math.min(offset, myDocument.getTextLength()));
    int line = myDocument.getLineNumber(clamped);
    int lineStart = myDocument.getTextLength() == 0 ? 0 : myDocument.getLineStartOffset(line);
    return new LogicalPosition(line, clamped - lineStart);
  }
  private class CaretImpl implements Caret {
    private int myOffset;
    public Editor getEditor() { return EditorImpl.this; }
    public int getOffset() { return Math.min(myOffset, myDocument.getTextLength()); }
    public LogicalPosition getLogicalPosition() { return offsetToLogicalPosition(getOffset()); }
    public void moveToOffset(int offset) {
      LogicalPosition old = getLogicalPosition();
      myOffset = Math.max(0, Math.min(offset, myDocument.getTextLength()));
      CaretEvent event = new CaretEvent(this, old, getLogicalPosition());
      for (CaretListener listener : myCaretModel.myListeners) listener.caretPositionChanged(event);
      ((EditorEventMulticasterImpl)EditorFactory.getInstance().getEventMulticaster()).caretPositionChanged(event);
    }
  }
  private class CaretModelImpl implements CaretModel {
    private final CaretImpl myCaret = new CaretImpl();
    private final List<CaretListener> myListeners = new CopyOnWriteArrayList<>();
    public int getOffset() { return myCaret.getOffset(); }
    public LogicalPosition getLogicalPosition() { return myCaret.getLogicalPosition(); }
    public void moveToOffset(int offset) { myCaret.moveToOffset(offset); }
    public void addCaretListener(CaretListener listener) { myListeners.add(listener); }
    public void addCaretListener(CaretListener listener, Disposable parentDisposable) {
      myListeners.add(listener);
      Disposer.register(parentDisposable, () -> myListeners.remove(listener));
    }
  }
  public static class ScrollingModelImpl implements ScrollingModel {
    private LogicalPosition myLastPosition;
    private ScrollType myLastType;
    public void scrollTo(LogicalPosition pos, ScrollType scrollType) {
      myLastPosition = pos;
      myLastType = scrollType;
    }
    public LogicalPosition getLastPosition() { return myLastPosition; }
    public ScrollType getLastType() { return myLastType; }
  }
  private class InlayImpl<T extends EditorCustomElementRenderer> implements Inlay<T> {
    private final int myOffset;
    private final T myRenderer;
    private final boolean myAfterLineEnd;
    private boolean myValid = true;
    InlayImpl(int offset, T renderer, boolean afterLineEnd) {
      myOffset = offset;
      myRenderer = renderer;
      myAfterLineEnd = afterLineEnd;
    }
    public Editor getEditor() { return EditorImpl.this; }
    public T getRenderer() { return myRenderer; }
    public int getOffset() { return myOffset; }
    public boolean isValid() { return myValid; }
    public void dispose() {
      myValid = false;
      myInlayModel.myInlays.remove(this);
    }
  }
  private class InlayModelImpl implements InlayModel {
    private final List<InlayImpl<?>> myInlays = new CopyOnWriteArrayList<>();
    private <T extends EditorCustomElementRenderer> Inlay<T> add(int offset, T renderer, boolean afterLineEnd) {
      InlayImpl<T> inlay = new InlayImpl<>(offset, renderer, afterLineEnd);
      myInlays.add(inlay);
      return inlay;
    }
    public <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, T renderer) { return add(offset, renderer, true); }
    public <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, InlayProperties properties, T renderer) { return add(offset, renderer, true); }
    private List<Inlay<?>> find(int startOffset, int endOffset, boolean afterLineEnd, Class<?> type) {
      List<Inlay<?>> result = new ArrayList<>();
      for (InlayImpl<?> inlay : myInlays) {
        if (inlay.myAfterLineEnd == afterLineEnd && inlay.myOffset >= startOffset && inlay.myOffset <= endOffset &&
            (type == null || type.isInstance(inlay.myRenderer))) {
          result.add(inlay);
        }
      }
      return result;
    }
    public <T> List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset, Class<T> type) { return find(startOffset, endOffset, true, type); }
    public List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset) { return find(startOffset, endOffset, true, null); }
  }
  private static class SettingsImpl implements EditorSettings {
    private boolean myLineMarkerAreaShown = true;
    private boolean myLineNumbersShown = true;
    private boolean myAdditionalPageAtBottom;
    private boolean myUseSoftWraps;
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
