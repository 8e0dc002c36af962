// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private String myDisplayId;
  private final List<AnAction> myActions = new ArrayList<>();
  private boolean myExpired;

  public Notification(String groupId, String content, NotificationType type) {
    this(groupId, "", content, type);
  }

  public Notification(String groupId, String title, String content, NotificationType type) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public String getGroupId() { return myGroupId; }
  public String getTitle() { return myTitle; }
  public String getContent() { return myContent; }
  public NotificationType getType() { return myType; }
  public String getDisplayId() { return myDisplayId; }
  public List<AnAction> getActions() { return myActions; }
  public boolean isExpired() { return myExpired; }

  public Notification setDisplayId(String displayId) {
    myDisplayId = displayId;
    return this;
  }

  public Notification addAction(AnAction action) {
    myActions.add(action);
    return this;
  }

  public void expire() {
    myExpired = true;
  }

  public void notify(Project project) {
    Notifications.Bus.notify(this, project);
  }

  @Override
  public String toString() {
    return myType + " [" + myGroupId + "] " + myTitle + ": " + myContent;
  }
}
