// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/**
 * No progress is shown; title and cancellable are ignored.
 */
suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean = true, action: suspend CoroutineScope.() -> T): T {
  return coroutineScope(action)
}

fun <T> runWithModalProgressBlocking(project: Project, title: String, action: suspend CoroutineScope.() -> T): T {
  return runBlocking { action() }
}
