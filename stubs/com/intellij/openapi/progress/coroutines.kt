// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlin.coroutines.EmptyCoroutineContext

/** Throws the coroutine's cancellation when it was cancelled. */
suspend fun checkCanceled() {
  currentCoroutineContext().ensureActive()
}

/** Runs [action] in a blocking coroutine on the calling thread. */
fun <T> runBlockingMaybeCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(EmptyCoroutineContext, action)

/** Runs blocking [action] with an indicator that is cancelled when the coroutine is. */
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
