// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk

import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.target.TargetEnvironment

class TargetProcessRunResult(
  val process: KillableProcessHandler,
  val commandPresentation: String,
  val targetEnvironment: TargetEnvironment,
)
