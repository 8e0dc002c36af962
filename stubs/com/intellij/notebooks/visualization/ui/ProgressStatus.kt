// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.visualization.ui

enum class ProgressStatus { NOT_STARTED, QUEUED, RUNNING, CANCELLED, STOPPED_OK, STOPPED_ERROR }
