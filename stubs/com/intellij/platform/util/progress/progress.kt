// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.platform.util.progress

class SequentialProgressReporter internal constructor(val size: Int) {
  /**
   * Reports nothing here.
   */
  fun itemStep(text: String? = null) {
  }
}

suspend fun <T> reportSequentialProgress(size: Int, action: suspend (SequentialProgressReporter) -> T): T =
  action(SequentialProgressReporter(size))

suspend fun <T> Collection<T>.forEachWithProgress(action: suspend (T) -> Unit) {
  for (item in this) action(item)
}
