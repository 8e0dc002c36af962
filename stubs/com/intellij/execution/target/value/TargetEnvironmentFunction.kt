// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.target.value

import com.intellij.execution.target.TargetEnvironment

fun interface TargetEnvironmentFunction<R> {
  fun apply(environment: TargetEnvironment): R
}
