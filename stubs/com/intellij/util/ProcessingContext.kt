// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util

import com.intellij.openapi.util.Key

class ProcessingContext {
  private val map = HashMap<Any, Any?>()

  @Suppress("UNCHECKED_CAST")
  fun <T> get(key: Key<T>): T? = map[key] as T?

  fun <T> put(key: Key<T>, value: T?) {
    map[key] = value
  }
}
