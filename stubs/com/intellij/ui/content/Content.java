// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Content extends UserDataHolder, Disposable {
  JComponent getComponent();

  void setComponent(JComponent component);

  JComponent getPreferredFocusableComponent();

  void setPreferredFocusableComponent(JComponent component);

  String getDisplayName();

  void setDisplayName(String displayName);

  String getTabName();

  boolean isCloseable();

  void setCloseable(boolean closeable);

  boolean isPinned();

  void setPinned(boolean pinned);

  Disposable getDisposer();

  void setDisposer(Disposable disposer);

  ContentManager getManager();

  boolean isSelected();
}
