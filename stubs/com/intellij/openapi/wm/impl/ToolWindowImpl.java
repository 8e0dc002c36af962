// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.wm.impl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentManagerImpl;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
public class ToolWindowImpl implements ToolWindow {
  private final Project myProject;
  private final String myId;
  private final ToolWindowAnchor myAnchor;
  private final ContentManager myContentManager;
  private final JPanel myComponent = new JPanel();
  private boolean myVisible;
  private boolean myActive;
  private boolean myAvailable = true;
  private String myTitle;
  private Icon myIcon;
  public ToolWindowImpl(Project project, String id, ToolWindowAnchor anchor, boolean canCloseContent) {
    myProject = project;
    myId = id;
    myAnchor = anchor;
    myContentManager = new ContentManagerImpl(canCloseContent);
  }
  public ToolWindowAnchor getAnchor() { return myAnchor; }
  public String getId() { return myId; }
  public Project getProject() { return myProject; }
  public ContentManager getContentManager() { return myContentManager; }
  public JComponent getComponent() { return myComponent; }
  public void show() { show(null); }
  public void show(Runnable runnable) {
    myVisible = true;
    if (runnable != null) runnable.run();
  }
  public boolean isVisible() { return myVisible; }
  public boolean isActive() { return myActive; }
  public boolean isAvailable() { return myAvailable; }
  public void setAvailable(boolean available) { myAvailable = available; }
  public String getTitle() { return myTitle; }
  public void setTitle(String title) { myTitle = title; }
  public Icon getIcon() { return myIcon; }
  public void setIcon(Icon icon) { myIcon = icon; }
}
