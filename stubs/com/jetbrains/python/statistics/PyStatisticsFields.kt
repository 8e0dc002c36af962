// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.statistics

import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.readPythonVersionString
import com.jetbrains.python.target.PyTargetAwareAdditionalData
import java.io.File

enum class InterpreterTarget(val value: String, val isWsl: Boolean = false, val isDocker: Boolean = false) {
  LOCAL("local"), WSL("wsl", isWsl = true), DOCKER("docker", isDocker = true), REMOTE("remote")
}

enum class InterpreterType(val value: String) { REGULAR("regular"), VIRTUALENV("virtualenv") }

class PythonVersionInfo(private val versionString: String?) {
  fun toPythonVersion() = versionString?.removePrefix("Python")?.trim()?.ifEmpty { null }
}

val EXECUTION_TYPE = EventFields.String("executionType", InterpreterTarget.entries.map { it.value })
val INTERPRETER_TYPE = EventFields.String("interpreterType", InterpreterType.entries.map { it.value })
val PYTHON_VERSION = EventFields.String("python_version", emptyList())

@get:JvmName("getSdkExecutionType")
val Sdk.executionType get() = (sdkAdditionalData as? PyTargetAwareAdditionalData)?.interpreterTarget ?: InterpreterTarget.LOCAL

@JvmName("executionTypeOf")
fun Sdk.getExecutionType() = executionType

fun getExecutionType(sdk: Sdk) = sdk.executionType

/**
 * Only regular and virtualenv are told apart here: a home of venv/bin/python counts as a
 * virtualenv when venv/pyvenv.cfg exists, while the IDE's interpreter types also cover kinds such
 * as conda.
 */
fun Sdk.getInterpreterType() =
  if (homePath?.let { File(it).parentFile?.parentFile?.resolve("pyvenv.cfg")?.isFile } == true) InterpreterType.VIRTUALENV else InterpreterType.REGULAR

fun Sdk?.getVersion() = PythonVersionInfo(this?.run { versionString ?: homePath?.let { readPythonVersionString(it) } })
