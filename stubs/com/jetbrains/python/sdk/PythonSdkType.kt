// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkType
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import java.util.concurrent.TimeUnit

class PythonSdkType private constructor() : SdkType("Python SDK") {
  companion object {
    private val INSTANCE = PythonSdkType()

    @JvmStatic
    fun getInstance(): PythonSdkType = INSTANCE

    @JvmStatic
    val defaultHomePath: String
      get() = System.getProperty("python.sdk") ?: "/usr/bin/python3"

    @JvmStatic
    @JvmOverloads
    fun createSdk(homePath: String = defaultHomePath, name: String = "Python"): Sdk =
      ProjectJdkImpl(name, INSTANCE, homePath, readPythonVersionString(homePath))
  }
}

internal fun readPythonVersionString(homePath: String): String? = try {
  val process = ProcessBuilder(homePath, "--version").redirectErrorStream(true).start()
  val output = process.inputStream.bufferedReader().use { it.readText() }.trim()
  if (process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0 && output.isNotEmpty()) output else null
}
catch (e: Exception) {
  null
}
