// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem

interface DataSink {
  operator fun <T : Any> set(key: DataKey<T>, data: T?)
}
