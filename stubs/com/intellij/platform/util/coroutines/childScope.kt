// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.platform.util.coroutines

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun CoroutineScope.childScope(name: String, context: CoroutineContext = EmptyCoroutineContext, supervisor: Boolean = true): CoroutineScope {
  val parentJob = coroutineContext[Job]
  val job = if (supervisor) SupervisorJob(parentJob) else Job(parentJob)
  return CoroutineScope(coroutineContext + context + job + CoroutineName(name))
}
