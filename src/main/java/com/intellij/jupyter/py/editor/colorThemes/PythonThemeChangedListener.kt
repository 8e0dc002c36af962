/*
 * When the IDE theme changes, runs a bundled Python script in the notebook's kernel so that
 * library output colors follow the light or dark theme. The listener does nothing when the editor
 * has no project, there is no session, there is no notebook file, or the notebook is not a Python
 * notebook. The script text is read from a resource beside this class, its placeholder is filled
 * in, and it is submitted as a silent high-priority task.
 */
package com.intellij.jupyter.py.editor.colorThemes

import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.submitSilentTask
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskPriority
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.colorThemes.JupyterThemeChangedEvent
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.colorThemes.ThemeChangedListener
import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.jupyter.py.helper.isPyNotebook
import com.intellij.openapi.application.runReadAction
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class PythonThemeChangedListener: ThemeChangedListener {
  override suspend fun themeChanged(event: JupyterThemeChangedEvent) {
    val project = event.editor.project ?: return
    event.session ?: return
    val notebookVirtualFile = event.editor.getNotebookFileOrNull() ?: return
    if (!notebookVirtualFile.isPyNotebook) return

    // Python boolean literals, because the value is pasted into Python source.
    val isDarkTheme = if (event.isDarcula) "True" else "False"

    val code = runReadAction {
      // Resolved relative to this class's package; the !! throws if the resource is absent.
      val bytes = javaClass.getResource("library_color_theme_update.py")!!.readBytes()
      String(bytes)
    }.replace("{{THEME_IS_DARK}}", isDarkTheme)

    // Waits up to 15 seconds for the task.
    JupyterExecutionManager.getInstance(project, notebookVirtualFile).submitSilentTask(
      executionData = code,
      priority = JupyterTaskPriority.HIGH,
      waitingTime = 15.toDuration(DurationUnit.SECONDS),
      progressTitle = JupyterBundle.message("task.theme.change.progress.title")
    )
  }
}
