// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.editor.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.util.messages.Topic

enum class JupyterShowInlineValuesSettingMode { CURRENT_CELL, ENTIRE_NOTEBOOK }
private fun prop(name: String) = System.getProperty("jupyter.settings.$name")?.toBooleanStrictOrNull() ?: true
object JupyterSettings {
  data class State(val includeSourceRootsToPythonPath: Boolean = prop("includeSourceRootsToPythonPath"), val uploadLibsToRemoteServer: Boolean = prop("uploadLibsToRemoteServer"),
    val showInlineValues: Boolean = prop("showInlineValues"), val showInlineValuesMode: JupyterShowInlineValuesSettingMode =
      JupyterShowInlineValuesSettingMode.valueOf(System.getProperty("jupyter.settings.showInlineValuesMode") ?: "CURRENT_CELL"))
  @Volatile var state = State()
    private set
  val includeSourceRootsToPythonPath get() = state.includeSourceRootsToPythonPath
  val uploadLibsToRemoteServer get() = state.uploadLibsToRemoteServer
  val showInlineValues get() = state.showInlineValues
  val showInlineValuesMode get() = state.showInlineValuesMode
  fun update(change: (State) -> State) {
    val before = state
    state = change(before)
    (listOf(ApplicationManager.getApplication().messageBus) + ProjectManager.getInstance().openProjects.map { it.messageBus })
      .forEach { it.syncPublisher(JUPYTER_SETTINGS_TOPIC).settingsChanged(before, state) }
  }
  fun getInstance() = this
}
fun interface JupyterSettingsChangeListener { fun settingsChanged(before: JupyterSettings.State, after: JupyterSettings.State) }
val JUPYTER_SETTINGS_TOPIC = Topic("Jupyter settings", JupyterSettingsChangeListener::class.java)
