// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.internal.statistic.eventLog.events
import com.intellij.internal.statistic.eventLog.EventLogGroup
abstract class EventField<T> {
  abstract val name: String
  infix fun with(data: T): EventPair<T> = EventPair(this, data)
}
open class EventPair<T>(val field: EventField<T>, val data: T) {
  override fun toString(): String = "${field.name}=$data"
}
abstract class PrimitiveEventField<T> : EventField<T>()
class StringEventField(override val name: String) : PrimitiveEventField<String?>()
class IntEventField(override val name: String) : PrimitiveEventField<Int>()
class LongEventField(override val name: String, val description: String? = null) : PrimitiveEventField<Long>()
class BooleanEventField(override val name: String, val description: String? = null) : PrimitiveEventField<Boolean>()
class EnumEventField<T : Enum<*>>(override val name: String, val enumClass: Class<T>) : PrimitiveEventField<T>()
class ClassEventField(override val name: String) : PrimitiveEventField<Class<*>?>()
object EventFields {
  @JvmStatic
  @JvmOverloads
  fun String(name: String, allowedValues: List<String> = emptyList()): StringEventField = StringEventField(name)
  @JvmStatic
  fun Int(name: String): IntEventField = IntEventField(name)
  @JvmStatic
  @JvmOverloads
  fun Long(name: String, description: String? = null): LongEventField = LongEventField(name, description)
  @JvmStatic
  @JvmOverloads
  fun Boolean(name: String, description: String? = null): BooleanEventField = BooleanEventField(name, description)
  @JvmStatic
  fun Class(name: String): ClassEventField = ClassEventField(name)
  @JvmStatic
  fun <T : Enum<*>> Enum(name: String, enumClass: Class<T>): EnumEventField<T> = EnumEventField(name, enumClass)
  inline fun <reified T : Enum<*>> Enum(name: String): EnumEventField<T> = EnumEventField(name, T::class.java)
  @JvmField
  val DurationMs: LongEventField = LongEventField("duration_ms")
}
open class EventId(private val group: EventLogGroup, val eventId: String) {
  fun log() = group.record(eventId, emptyList())
}
open class EventId1<T>(private val group: EventLogGroup, val eventId: String, private val field1: EventField<T>) {
  fun log(value1: T) = group.record(eventId, listOf(field1 with value1))
}
open class EventId2<T1, T2>(
  private val group: EventLogGroup,
  val eventId: String,
  private val field1: EventField<T1>,
  private val field2: EventField<T2>,
) {
  fun log(value1: T1, value2: T2) = group.record(eventId, listOf(field1 with value1, field2 with value2))
}
open class VarargEventId(private val group: EventLogGroup, val eventId: String, val fields: List<EventField<*>>) {
  fun log(vararg pairs: EventPair<*>) = log(pairs.toList())
  fun log(pairs: List<EventPair<*>>) = group.record(eventId, pairs)
}
