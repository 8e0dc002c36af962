// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.editor.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.util.messages.Topic

enum class JupyterShowInlineValuesSettingMode { CURRENT_CELL, ENTIRE_NOTEBOOK }

class JupyterSettings {
  data class State(
    val includeSourceRootsToPythonPath: Boolean = prop("includeSourceRootsToPythonPath", true),
    val uploadLibsToRemoteServer: Boolean = prop("uploadLibsToRemoteServer", true),
    val showInlineValues: Boolean = prop("showInlineValues", true),
    val showInlineValuesMode: JupyterShowInlineValuesSettingMode =
      System.getProperty("jupyter.settings.showInlineValuesMode")?.let { JupyterShowInlineValuesSettingMode.valueOf(it) }
      ?: JupyterShowInlineValuesSettingMode.CURRENT_CELL,
  )

  @Volatile
  var state: State = State()
    private set

  val includeSourceRootsToPythonPath: Boolean get() = state.includeSourceRootsToPythonPath
  val uploadLibsToRemoteServer: Boolean get() = state.uploadLibsToRemoteServer
  val showInlineValues: Boolean get() = state.showInlineValues
  val showInlineValuesMode: JupyterShowInlineValuesSettingMode get() = state.showInlineValuesMode

  fun update(change: (State) -> State) {
    val before = state
    val after = change(before)
    state = after
    ApplicationManager.getApplication().messageBus.syncPublisher(JUPYTER_SETTINGS_TOPIC).settingsChanged(before, after)
    for (project in ProjectManager.getInstance().openProjects) {
      project.messageBus.syncPublisher(JUPYTER_SETTINGS_TOPIC).settingsChanged(before, after)
    }
  }

  companion object {
    private val instance = JupyterSettings()

    fun getInstance(): JupyterSettings = instance

    private fun prop(name: String, default: Boolean): Boolean =
      System.getProperty("jupyter.settings.$name")?.toBooleanStrictOrNull() ?: default
  }
}

fun interface JupyterSettingsChangeListener {
  fun settingsChanged(before: JupyterSettings.State, after: JupyterSettings.State)
}

val JUPYTER_SETTINGS_TOPIC: Topic<JupyterSettingsChangeListener> =
  Topic.create("Jupyter settings", JupyterSettingsChangeListener::class.java)
