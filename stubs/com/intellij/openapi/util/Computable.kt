// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util

fun interface Computable<T> {
  fun compute(): T
}
