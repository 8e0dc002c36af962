// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui.popup;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataContext;
import java.awt.Component;
public interface JBPopup extends Disposable {
  void showUnderneathOf(Component component);
  void showInCenterOf(Component component);
  void showInBestPositionFor(DataContext dataContext);
  void cancel();
  boolean isVisible();
  boolean isDisposed();
}
