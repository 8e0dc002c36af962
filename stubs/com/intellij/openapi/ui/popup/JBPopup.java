// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui.popup;
import com.intellij.openapi.Disposable;
import java.awt.Component;
public interface JBPopup extends Disposable {
  void showUnderneathOf(Component component);
  void cancel();
  boolean isVisible();
  boolean isDisposed();
}
