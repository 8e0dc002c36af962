// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notification;
import com.intellij.openapi.project.Project;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
public interface Notifications {
  void notify(Notification notification);
  final class Bus {
    public record Notified(Notification notification, Project project) {
    }
    private static final List<Notified> ourNotified = new CopyOnWriteArrayList<>();
    private Bus() {
    }
    public static void notify(Notification notification) { notify(notification, null); }
    public static void notify(Notification notification, Project project) { ourNotified.add(new Notified(notification, project)); }
    public static List<Notified> getNotified() { return List.copyOf(ourNotified); }
    public static void clearNotified() { ourNotified.clear(); }
  }
}
