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

/**
 * An editor over a document: caret, scrolling and inlays are kept as values; its components are
 * created but never shown. Made by {@link com.intellij.openapi.editor.EditorFactory}.
 */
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

  @Override public Document getDocument() { return myDocument; }
  @Override public Project getProject() { return myProject; }
  @Override public EditorKind getEditorKind() { return myKind; }
  @Override public CaretModel getCaretModel() { return myCaretModel; }
  @Override public ScrollingModel getScrollingModel() { return myScrollingModel; }
  @Override public InlayModel getInlayModel() { return myInlayModel; }
  @Override public EditorSettings getSettings() { return mySettings; }
  @Override public EditorColorsScheme getColorsScheme() { return myScheme; }
  @Override public void setColorsScheme(EditorColorsScheme scheme) { myScheme = scheme; }
  @Override public JComponent getComponent() { return myComponent; }
  @Override public JComponent getContentComponent() { return myContentComponent; }
  @Override public boolean isViewer() { return myViewer; }
  @Override public void setViewer(boolean value) { myViewer = value; }
  @Override public boolean isDisposed() { return myDisposed; }
  @Override public VirtualFile getVirtualFile() { return myFile; }
  @Override public void setFile(VirtualFile file) { myFile = file; }
  @Override public EditorHighlighter getHighlighter() { return myHighlighter; }
  @Override public void setHighlighter(EditorHighlighter highlighter) { myHighlighter = highlighter; }
  @Override public boolean isRendererMode() { return myRendererMode; }
  @Override public void setRendererMode(boolean value) { myRendererMode = value; }
  @Override public void setPlaceholder(CharSequence text) { myPlaceholder = text; }
  public CharSequence getPlaceholder() { return myPlaceholder; }
  @Override public void setShowPlaceholderWhenFocused(boolean value) { myShowPlaceholderWhenFocused = value; }

  /** Disposed together with the editor (children registered on it are disposed when it is released). */
  public Disposable getDisposable() {
    return myDisposable;
  }

  /** Called by EditorFactory.releaseEditor. */
  public void release() {
    if (myDisposed) return;
    myDisposed = true;
    Disposer.dispose(myDisposable);
  }

  @Override
  public LogicalPosition offsetToLogicalPosition(int offset) {
    int clamped = Math.max(0, Math.min(offset, myDocument.getTextLength()));
    int line = myDocument.getLineNumber(clamped);
    int lineStart = myDocument.getTextLength() == 0 ? 0 : myDocument.getLineStartOffset(line);
    return new LogicalPosition(line, clamped - lineStart);
  }

  @Override
  public int logicalPositionToOffset(LogicalPosition pos) {
    if (myDocument.getTextLength() == 0) return 0;
    int line = Math.min(pos.line, Math.max(0, myDocument.getLineCount() - 1));
    return Math.min(myDocument.getLineStartOffset(line) + pos.column, myDocument.getLineEndOffset(line));
  }

  private class CaretImpl implements Caret {
    private int myOffset;

    @Override public Editor getEditor() { return EditorImpl.this; }
    @Override public int getOffset() { return Math.min(myOffset, myDocument.getTextLength()); }
    @Override public LogicalPosition getLogicalPosition() { return offsetToLogicalPosition(getOffset()); }

    @Override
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

    @Override public int getOffset() { return myCaret.getOffset(); }
    @Override public LogicalPosition getLogicalPosition() { return myCaret.getLogicalPosition(); }
    @Override public void moveToOffset(int offset) { myCaret.moveToOffset(offset); }
    @Override public Caret getCurrentCaret() { return myCaret; }
    @Override public Caret getPrimaryCaret() { return myCaret; }
    @Override public void addCaretListener(CaretListener listener) { myListeners.add(listener); }

    @Override
    public void addCaretListener(CaretListener listener, Disposable parentDisposable) {
      myListeners.add(listener);
      Disposer.register(parentDisposable, () -> myListeners.remove(listener));
    }

    @Override public void removeCaretListener(CaretListener listener) { myListeners.remove(listener); }
  }

  /** Remembers where the editor was last asked to scroll. */
  public static class ScrollingModelImpl implements ScrollingModel {
    private LogicalPosition myLastPosition;
    private ScrollType myLastType;

    @Override
    public void scrollTo(LogicalPosition pos, ScrollType scrollType) {
      myLastPosition = pos;
      myLastType = scrollType;
    }

    @Override
    public void scrollToCaret(ScrollType scrollType) {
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

    @Override public Editor getEditor() { return EditorImpl.this; }
    @Override public T getRenderer() { return myRenderer; }
    @Override public int getOffset() { return myOffset; }
    @Override public boolean isValid() { return myValid; }

    @Override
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

    @Override
    public <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, T renderer) {
      return add(offset, renderer, true);
    }

    @Override
    public <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, InlayProperties properties, T renderer) {
      return add(offset, renderer, true);
    }

    @Override
    public <T extends EditorCustomElementRenderer> Inlay<T> addInlineElement(int offset, boolean relatesToPrecedingText, T renderer) {
      return add(offset, renderer, false);
    }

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

    @Override
    public <T> List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset, Class<T> type) {
      return find(startOffset, endOffset, true, type);
    }

    @Override
    public List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset) {
      return find(startOffset, endOffset, true, null);
    }

    @Override
    public List<Inlay<?>> getInlineElementsInRange(int startOffset, int endOffset) {
      return find(startOffset, endOffset, false, null);
    }
  }

  private static class SettingsImpl implements EditorSettings {
    private boolean myLineMarkerAreaShown = true;
    private boolean myLineNumbersShown = true;
    private boolean myAdditionalPageAtBottom;
    private boolean myUseSoftWraps;
    private boolean myFoldingOutlineShown = true;

    @Override public boolean isLineMarkerAreaShown() { return myLineMarkerAreaShown; }
    @Override public void setLineMarkerAreaShown(boolean value) { myLineMarkerAreaShown = value; }
    @Override public boolean isLineNumbersShown() { return myLineNumbersShown; }
    @Override public void setLineNumbersShown(boolean value) { myLineNumbersShown = value; }
    @Override public boolean isAdditionalPageAtBottom() { return myAdditionalPageAtBottom; }
    @Override public void setAdditionalPageAtBottom(boolean value) { myAdditionalPageAtBottom = value; }
    @Override public boolean isUseSoftWraps() { return myUseSoftWraps; }
    @Override public void setUseSoftWraps(boolean value) { myUseSoftWraps = value; }
    @Override public boolean isFoldingOutlineShown() { return myFoldingOutlineShown; }
    @Override public void setFoldingOutlineShown(boolean value) { myFoldingOutlineShown = value; }
  }
}
