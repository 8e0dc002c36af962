// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notification;
import com.intellij.openapi.project.Project;
public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  public Notification(String groupId, String content, NotificationType type) { this(groupId, "", content, type); }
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
  public Notification setDisplayId(String displayId) { return this; }
  public void notify(Project project) { Notifications.Bus.notify(this, project); }
  public String toString() { return myType + " [" + myGroupId + "] " + myTitle + ": " + myContent; }
}
