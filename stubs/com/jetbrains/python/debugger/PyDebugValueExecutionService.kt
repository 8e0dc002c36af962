// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PyDebugValueExecutionService(private val project: Project) {
  private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "Python values loader").apply { isDaemon = true } }

  fun submitTask(frameAccessor: PyFrameAccessor, task: () -> Unit) {
    executor.execute(task)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PyDebugValueExecutionService = project.service()
  }
}
