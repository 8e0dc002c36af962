// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notification;
public enum NotificationType {
  IDE_UPDATE, INFORMATION, WARNING, ERROR
}
