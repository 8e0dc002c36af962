// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.target.value

import com.intellij.execution.target.TargetEnvironment
import java.nio.file.Path

fun interface TargetEnvironmentFunction<R> {
  fun apply(environment: TargetEnvironment): R
}

object TargetEnvironmentFunctions {
  @JvmStatic
  fun <T> constant(value: T) = TargetEnvironmentFunction { value }

  /**
   * Keeps the local path, unlike the IDE, which maps it onto the target.
   */
  @JvmStatic
  fun targetPath(localPath: Path) = TargetEnvironmentFunction { localPath.toString() }
}

fun <T> constant(value: T) = TargetEnvironmentFunctions.constant(value)

fun targetPath(localPath: Path) = TargetEnvironmentFunctions.targetPath(localPath)
