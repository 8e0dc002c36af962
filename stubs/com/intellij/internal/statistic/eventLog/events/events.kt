// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.internal.statistic.eventLog.events
import com.intellij.internal.statistic.eventLog.EventLogGroup
open class EventField<T>(val name: String) {
  infix fun with(data: T) = EventPair(this, data)
}
class EventPair<T>(val field: EventField<T>, val data: T) {
  override fun toString() = "${field.name}=$data"
}
object EventFields {
  /**
   * Allowed values are dropped here; the IDE's field uses them to validate logged values.
   */
  fun String(name: String, allowedValues: List<String>) = EventField<String?>(name)
  fun Long(name: String, description: String?) = EventField<Long>(name)
  fun Boolean(name: String) = EventField<Boolean>(name)
  fun Class(name: String) = EventField<Class<*>?>(name)
  fun <T : Enum<*>> Enum(name: String, enumClass: Class<T>) = EventField<T>(name)
  inline fun <reified T : Enum<*>> Enum(name: String) = EventField<T>(name)
  val DurationMs = EventField<Long>("duration_ms")
}
class EventId1<T>(private val group: EventLogGroup, private val eventId: String, private val field: EventField<T>) {
  fun log(value: T) = group.record(eventId, listOf(field with value))
}
class VarargEventId(private val group: EventLogGroup, private val eventId: String) {
  fun log(vararg pairs: EventPair<*>) = log(pairs.toList())
  fun log(pairs: List<EventPair<*>>) = group.record(eventId, pairs)
}
