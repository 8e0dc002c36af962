/*
 * Ties a kernel running in a separate process to its module's Python SDK. When the SDK is swapped
 * for a different one, the process is destroyed and an information notification naming the
 * notebook file appears in the module's project.
 */
package com.intellij.jupyter.py.connections.ipykernel

import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchBackground
import com.intellij.jupyter.execution.kernel.SeparateProcessKernelRunnableHandler
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.EDT
import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.PySdkListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * When the module SDK is replaced, this listener destroys the kernel process and notifies the user.
 */
class IPyKernelSdkListener(private val processHandler: SeparateProcessKernelRunnableHandler) : PySdkListener {
  override fun moduleSdkUpdated(module: Module, prevSdk: Sdk?, newSdk: Sdk?) {
    // Setting an SDK where there was none before leaves the kernel running.
    if (prevSdk == null) return
    // Equal SDKs mean nothing changed, so the kernel is kept.
    if (newSdk == prevSdk) return

    launchBackground {
      // The process is destroyed before the message is built, so the notification comes after the
      // kill request.
      processHandler.process.destroyProcess()

      val filename = processHandler.notebookVirtualFile.file.name
      val title = JupyterBundle.message("dialog.sdk.replaced.title")
      val content = JupyterBundle.message("dialog.sdk.replaced.ipykernel.massage", filename)
      // The notification is created and posted on the EDT.
      withContext(Dispatchers.EDT) {
        val notification = Notification(
          "Jupyter",
          title,
          content,
          NotificationType.INFORMATION
        ).setDisplayId("cell.execution.finished")
        Notifications.Bus.notify(notification, module.project)
      }
    }
  }
}
