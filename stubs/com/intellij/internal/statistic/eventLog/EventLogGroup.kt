// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.internal.statistic.eventLog
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.eventLog.events.EventId2
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import java.util.concurrent.CopyOnWriteArrayList
data class LoggedEvent(val groupId: String, val eventId: String, val data: Map<String, Any?>)
class EventLogGroup @JvmOverloads constructor(
  val id: String,
  val version: Int,
  val recorder: String = "FUS",
  val description: String? = null,
) {
  fun registerEvent(eventId: String, description: String? = null): EventId = EventId(this, eventId)
  fun <T> registerEvent(eventId: String, eventField1: EventField<T>, description: String? = null): EventId1<T> =
    EventId1(this, eventId, eventField1)
  fun <T1, T2> registerEvent(eventId: String, eventField1: EventField<T1>, eventField2: EventField<T2>, description: String? = null): EventId2<T1, T2> =
    EventId2(this, eventId, eventField1, eventField2)
  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId = VarargEventId(this, eventId, fields.toList())
  fun registerVarargEvent(eventId: String, description: String?, vararg fields: EventField<*>): VarargEventId =
    VarargEventId(this, eventId, fields.toList())
  internal fun record(eventId: String, pairs: List<EventPair<*>>) {
    events.add(LoggedEvent(id, eventId, pairs.associate { it.field.name to it.data }))
  }
  override fun toString(): String = "EventLogGroup(, )"
  companion object {
    private val events = CopyOnWriteArrayList<LoggedEvent>()
    @JvmStatic
    fun loggedEvents(): List<LoggedEvent> = events.toList()
    @JvmStatic
    fun clearLoggedEvents() = events.clear()
  }
}
