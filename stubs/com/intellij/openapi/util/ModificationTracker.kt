// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util

import java.util.concurrent.atomic.AtomicLong

interface ModificationTracker

open class SimpleModificationTracker : ModificationTracker {
  private val counter = AtomicLong()

  fun incModificationCount() {
    counter.incrementAndGet()
  }
}
