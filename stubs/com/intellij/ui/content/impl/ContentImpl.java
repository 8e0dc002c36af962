// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import javax.swing.JComponent;

public class ContentImpl extends UserDataHolderBase implements Content {
  private JComponent myComponent;
  private JComponent myPreferredFocusable;
  private String myDisplayName;
  private final boolean myLockable;
  private boolean myCloseable = true;
  private boolean myPinned;
  private Disposable myDisposer;
  ContentManager myManager;

  public ContentImpl(JComponent component, String displayName, boolean isLockable) {
    myComponent = component;
    myDisplayName = displayName;
    myLockable = isLockable;
  }

  @Override public JComponent getComponent() { return myComponent; }
  @Override public void setComponent(JComponent component) { myComponent = component; }
  @Override public JComponent getPreferredFocusableComponent() { return myPreferredFocusable != null ? myPreferredFocusable : myComponent; }
  @Override public void setPreferredFocusableComponent(JComponent component) { myPreferredFocusable = component; }
  @Override public String getDisplayName() { return myDisplayName; }
  @Override public void setDisplayName(String displayName) { myDisplayName = displayName; }
  @Override public String getTabName() { return myDisplayName; }
  @Override public boolean isCloseable() { return myCloseable; }
  @Override public void setCloseable(boolean closeable) { myCloseable = closeable; }
  @Override public boolean isPinned() { return myPinned; }
  @Override public void setPinned(boolean pinned) { myPinned = pinned && myLockable; }
  @Override public Disposable getDisposer() { return myDisposer; }
  @Override public void setDisposer(Disposable disposer) { myDisposer = disposer; }
  @Override public ContentManager getManager() { return myManager; }
  @Override public boolean isSelected() { return myManager != null && myManager.getSelectedContent() == this; }

  /** Disposing the content disposes its disposer, and the component when that is a Disposable. */
  @Override
  public void dispose() {
    if (myDisposer != null) Disposer.dispose(myDisposer);
    if (myComponent instanceof Disposable disposable && disposable != myDisposer) Disposer.dispose(disposable);
  }
}
