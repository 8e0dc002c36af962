package com.intellij.jupyter.py.connections.ipykernel.listeners

import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.jupyter.execution.kernel.KernelListener
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

/**
 * Tells the user when the kernel process dies: it ends with a non-zero exit code without having
 * been stopped by the IDE. The notification names the exit code and the last lines the kernel wrote
 * to its error output.
 */
class IPyKernelNotificationListener(private val project: Project) : KernelListener {
  /**
   * Volatile because the flag may be set on one thread and read on the thread that reports the
   * kernel's end.
   */
  @Volatile
  private var stoppedOnPurpose = false

  /**
   * Guarded by its own monitor, since output and termination may be reported on different threads.
   * Holds at most KEPT_ERROR_LINES lines, oldest first.
   */
  private val lastErrorLines = ArrayDeque<String>()

  override fun onKernelWillTerminate(willBeDestroyed: Boolean) {
    if (willBeDestroyed) stoppedOnPurpose = true
  }

  override fun onKernelOutput(text: String, outputType: Key<*>) {
    if (outputType != ProcessOutputTypes.STDERR) return
    val line = text.trimEnd()
    // Blank chunks, such as a lone newline, would push real error lines out of the kept tail.
    if (line.isEmpty()) return
    synchronized(lastErrorLines) {
      lastErrorLines.addLast(line)
      while (lastErrorLines.size > KEPT_ERROR_LINES) lastErrorLines.removeFirst()
    }
  }

  override fun onKernelTerminated(exitCode: Int) {
    // A kernel the IDE destroyed, a clean exit or a closed project gets no notification.
    if (stoppedOnPurpose || exitCode == 0 || project.isDisposed) return
    val errorTail = synchronized(lastErrorLines) { lastErrorLines.joinToString("\n") }
    val content = if (errorTail.isEmpty()) {
      JupyterPyBundle.message("jupyter.ipykernel.died.content", exitCode)
    }
    else {
      JupyterPyBundle.message("jupyter.ipykernel.died.content.with.output", exitCode, errorTail)
    }
    // Notifications are posted on the event thread, as IPyKernelSdkListener does.
    ApplicationManager.getApplication().invokeLater {
      // The project may close between the kernel's end and this run on the event thread.
      if (project.isDisposed) return@invokeLater
      val notification = Notification("Jupyter", JupyterPyBundle.message("jupyter.ipykernel.died.title"), content, NotificationType.ERROR)
      Notifications.Bus.notify(notification, project)
    }
  }

  private companion object {
    const val KEPT_ERROR_LINES = 10
  }
}
