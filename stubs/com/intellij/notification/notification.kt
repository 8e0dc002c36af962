// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notification
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
enum class NotificationType { INFORMATION, WARNING, ERROR }
class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  fun setDisplayId(displayId: String) = this
  fun notify(project: Project?) = Notifications.Bus.notify(this, project)
  override fun toString() = "$type [$groupId] $title: $content"
}
class NotificationGroup(val displayId: String) {
  fun createNotification(content: String, type: NotificationType) = Notification(displayId, "", content, type)
}
class NotificationGroupManager {
  private val groups = ConcurrentHashMap<String, NotificationGroup>()
  fun getNotificationGroup(groupId: String) = groups.getOrPut(groupId) { NotificationGroup(groupId) }
  companion object {
    private val instance = NotificationGroupManager()
    @JvmStatic fun getInstance() = instance
  }
}
interface Notifications {
  object Bus {
    data class Notified(val notification: Notification, val project: Project?)
    private val notified = CopyOnWriteArrayList<Notified>()
    /**
     * Only appends to a list that getNotified reads back, whereas the platform publishes the
     * notification on the message bus to be shown and keeps no such list.
     */
    @JvmStatic fun notify(notification: Notification, project: Project?) { notified.add(Notified(notification, project)) }
    @JvmStatic fun getNotified() = notified.toList()
    @JvmStatic fun clearNotified() = notified.clear()
  }
}
