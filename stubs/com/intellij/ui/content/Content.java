// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import javax.swing.JComponent;
public interface Content extends UserDataHolder, Disposable {
  JComponent getComponent();
  void setComponent(JComponent component);
  String getDisplayName();
  void setDisplayName(String displayName);
  Disposable getDisposer();
  void setDisposer(Disposable disposer);
  ContentManager getManager();
  boolean isSelected();
}
