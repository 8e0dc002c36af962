// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.core.api

import com.intellij.openapi.project.Project
import kotlinx.coroutines.*
import java.util.concurrent.ConcurrentHashMap

object NotebookDisposable {
  private val scopes = ConcurrentHashMap<Project, CoroutineScope>()
  fun forProject(project: Project) = scopes.computeIfAbsent(project) { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
}
