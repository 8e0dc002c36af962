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
  private String myDisplayName;
  private final boolean myLockable;
  private Disposable myDisposer;
  ContentManager myManager;
  public ContentImpl(JComponent component, String displayName, boolean isLockable) {
    myComponent = component;
    myDisplayName = displayName;
    myLockable = isLockable;
  }
  public JComponent getComponent() { return myComponent; }
  public void setComponent(JComponent component) { myComponent = component; }
  public String getDisplayName() { return myDisplayName; }
  public void setDisplayName(String displayName) { myDisplayName = displayName; }
  public Disposable getDisposer() { return myDisposer; }
  public void setDisposer(Disposable disposer) { myDisposer = disposer; }
  public ContentManager getManager() { return myManager; }
  public boolean isSelected() { return myManager != null && myManager.getSelectedContent() == this; }
  public void dispose() {
    if (myDisposer != null) Disposer.dispose(myDisposer);
    if (myComponent instanceof Disposable disposable && disposable != myDisposer) Disposer.dispose(disposable);
  }
}
