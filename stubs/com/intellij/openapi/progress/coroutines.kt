// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlin.coroutines.EmptyCoroutineContext

suspend fun checkCanceled() {
  currentCoroutineContext().ensureActive()
}

/**
 * This is plain runBlocking, so unlike IntelliJ, cancelling the caller's progress or job does not
 * cancel the action.
 */
fun <T> runBlockingMaybeCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(EmptyCoroutineContext, action)

suspend fun <T> coroutineToIndicator(action: (ProgressIndicator) -> T): T {
  val indicator = EmptyProgressIndicator()
  val handle = currentCoroutineContext()[Job]?.invokeOnCompletion { if (it != null) indicator.cancel() }
  try {
    return runInterruptible { action(indicator) }
  }
  finally {
    handle?.dispose()
  }
}
