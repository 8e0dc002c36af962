// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notification;
public class NotificationGroup {
  private final String myDisplayId;
  public NotificationGroup(String displayId) { myDisplayId = displayId; }
  public String getDisplayId() { return myDisplayId; }
  public Notification createNotification(String content, NotificationType type) { return new Notification(myDisplayId, "", content, type); }
  public Notification createNotification(String title, String content, NotificationType type) { return new Notification(myDisplayId, title, content, type); }
}
