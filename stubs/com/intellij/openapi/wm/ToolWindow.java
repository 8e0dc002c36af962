// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.wm;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.ContentManager;
import javax.swing.Icon;
import javax.swing.JComponent;
public interface ToolWindow {
  String getId();
  Project getProject();
  ContentManager getContentManager();
  JComponent getComponent();
  void show();
  void show(Runnable runnable);
  boolean isVisible();
  boolean isActive();
  boolean isAvailable();
  void setAvailable(boolean available);
  String getTitle();
  void setTitle(String title);
  Icon getIcon();
  void setIcon(Icon icon);
}
