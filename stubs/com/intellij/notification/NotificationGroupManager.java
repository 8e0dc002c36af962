// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notification;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
public class NotificationGroupManager {
  private static final NotificationGroupManager ourInstance = new NotificationGroupManager();
  private final Map<String, NotificationGroup> myGroups = new ConcurrentHashMap<>();
  public static NotificationGroupManager getInstance() { return ourInstance; }
  public NotificationGroup getNotificationGroup(String groupId) { return myGroups.computeIfAbsent(groupId, NotificationGroup::new); }
}
