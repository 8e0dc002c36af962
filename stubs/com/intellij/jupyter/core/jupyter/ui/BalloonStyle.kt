// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.ui

enum class BalloonStyle { INFO, WARNING, ERROR }
