// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.target.value

import java.nio.file.Path

object TargetEnvironmentFunctions {
  @JvmStatic
  fun <T> constant(value: T): TargetEnvironmentFunction<T> = TargetEnvironmentFunction { value }

  @JvmStatic
  fun targetPath(localPath: Path): TargetEnvironmentFunction<String> = TargetEnvironmentFunction { localPath.toString() }
}

fun <T> constant(value: T): TargetEnvironmentFunction<T> = TargetEnvironmentFunctions.constant(value)

fun targetPath(localPath: Path): TargetEnvironmentFunction<String> = TargetEnvironmentFunctions.targetPath(localPath)
