// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.progress

interface ProgressIndicator {
  val isCanceled: Boolean

  fun cancel()
}
