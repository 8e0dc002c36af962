// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.internal.statistic.service.fus.collectors
import com.intellij.internal.statistic.eventLog.EventLogGroup
abstract class CounterUsagesCollector {
  abstract fun getGroup(): EventLogGroup?
}
