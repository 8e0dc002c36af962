// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem

interface UiDataProvider {
  fun uiDataSnapshot(sink: DataSink)
}

interface UiCompatibleDataProvider : UiDataProvider
