// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.internal.statistic.eventLog
import com.intellij.internal.statistic.eventLog.events.*
import java.util.concurrent.CopyOnWriteArrayList
data class LoggedEvent(val groupId: String, val eventId: String, val data: Map<String, Any?>)
class EventLogGroup(val id: String, val version: Int, recorder: String = "FUS", description: String? = null) {
  fun <T> registerEvent(eventId: String, field: EventField<T>, description: String?) = EventId1(this, eventId, field)
  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>) = VarargEventId(this, eventId)
  fun registerVarargEvent(eventId: String, description: String?, vararg fields: EventField<*>) = VarargEventId(this, eventId)
  /**
   * Kept in a shared in-memory list here, while the IDE sends events to its usage statistics log.
   */
  internal fun record(eventId: String, pairs: List<EventPair<*>>) {
    events.add(LoggedEvent(id, eventId, pairs.associate { it.field.name to it.data }))
  }
  companion object {
    private val events = CopyOnWriteArrayList<LoggedEvent>()
    @JvmStatic fun loggedEvents() = events.toList()
    @JvmStatic fun clearLoggedEvents() = events.clear()
  }
}
