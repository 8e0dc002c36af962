// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.progress

open class EmptyProgressIndicator : ProgressIndicator {
  @Volatile
  override var isCanceled: Boolean = false
    protected set

  override fun cancel() {
    isCanceled = true
  }
}
