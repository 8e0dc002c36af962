// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util

fun interface ThrowableRunnable<T : Throwable> {
  /**
   * This stub declares Throwable, while IntelliJ's run() declares only T.
   */
  @Throws(Throwable::class)
  fun run()
}
