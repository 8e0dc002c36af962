// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util

import java.util.concurrent.atomic.AtomicLong

interface ModificationTracker {
  val modificationCount: Long
}

open class SimpleModificationTracker : ModificationTracker {
  private val counter = AtomicLong()

  override val modificationCount: Long get() = counter.get()

  fun incModificationCount() {
    counter.incrementAndGet()
  }
}
