// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.statistics

import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.readPythonVersionString
import com.jetbrains.python.target.PyTargetAwareAdditionalData
import java.io.File

enum class InterpreterTarget(val value: String, val isWsl: Boolean = false, val isDocker: Boolean = false) {
  LOCAL("local"),
  WSL("wsl", isWsl = true),
  DOCKER("docker", isDocker = true),
  REMOTE("remote"),
}

enum class InterpreterType(val value: String) {
  REGULAR("regular"),
  VIRTUALENV("virtualenv"),
}

class PythonVersionInfo(val versionString: String?) {
  fun toPythonVersion(): String? = versionString?.removePrefix("Python")?.trim()?.ifEmpty { null }
}

val EXECUTION_TYPE: EventField<String?> = EventFields.String("executionType", InterpreterTarget.entries.map { it.value })
val INTERPRETER_TYPE: EventField<String?> = EventFields.String("interpreterType", InterpreterType.entries.map { it.value })
val PYTHON_VERSION: EventField<String?> = EventFields.String("python_version", emptyList())

@get:JvmName("getSdkExecutionType")
val Sdk.executionType: InterpreterTarget
  get() = (sdkAdditionalData as? PyTargetAwareAdditionalData)?.interpreterTarget ?: InterpreterTarget.LOCAL

@JvmName("executionTypeOf")
fun Sdk.getExecutionType(): InterpreterTarget = executionType

fun getExecutionType(sdk: Sdk): InterpreterTarget = sdk.executionType

fun Sdk.getInterpreterType(): InterpreterType {
  val home = homePath?.let { File(it) } ?: return InterpreterType.REGULAR
  return if (home.parentFile?.parentFile?.resolve("pyvenv.cfg")?.isFile == true) InterpreterType.VIRTUALENV else InterpreterType.REGULAR
}

fun Sdk?.getVersion(): PythonVersionInfo {
  if (this == null) return PythonVersionInfo(null)
  versionString?.let { return PythonVersionInfo(it) }
  val home = homePath ?: return PythonVersionInfo(null)
  return PythonVersionInfo(readPythonVersionString(home))
}
