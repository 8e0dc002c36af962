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

/** A tool window that stores its contents and whether it is shown; nothing is put on a screen. */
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
  private String myStripeTitle;
  private Icon myIcon;

  public ToolWindowImpl(Project project, String id, ToolWindowAnchor anchor, boolean canCloseContent) {
    myProject = project;
    myId = id;
    myAnchor = anchor;
    myContentManager = new ContentManagerImpl(canCloseContent);
    myStripeTitle = id;
  }

  public ToolWindowAnchor getAnchor() { return myAnchor; }
  @Override public String getId() { return myId; }
  @Override public Project getProject() { return myProject; }
  @Override public ContentManager getContentManager() { return myContentManager; }
  @Override public JComponent getComponent() { return myComponent; }
  @Override public void show() { show(null); }

  @Override
  public void show(Runnable runnable) {
    myVisible = true;
    if (runnable != null) runnable.run();
  }

  @Override public void hide() { hide(null); }

  @Override
  public void hide(Runnable runnable) {
    myVisible = false;
    myActive = false;
    if (runnable != null) runnable.run();
  }

  @Override
  public void activate(Runnable runnable) {
    myActive = true;
    show(runnable);
  }

  @Override public boolean isVisible() { return myVisible; }
  @Override public boolean isActive() { return myActive; }
  @Override public boolean isAvailable() { return myAvailable; }
  @Override public void setAvailable(boolean available) { myAvailable = available; }
  @Override public String getTitle() { return myTitle; }
  @Override public void setTitle(String title) { myTitle = title; }
  @Override public String getStripeTitle() { return myStripeTitle; }
  @Override public void setStripeTitle(String title) { myStripeTitle = title; }
  @Override public Icon getIcon() { return myIcon; }
  @Override public void setIcon(Icon icon) { myIcon = icon; }
}
