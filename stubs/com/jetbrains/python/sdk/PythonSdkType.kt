// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkType
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.util.messages.Topic
import java.util.concurrent.TimeUnit

object PythonSdkType : SdkType("Python SDK") {
  @JvmStatic
  fun getInstance() = this
  /**
   * The home path comes from the python.sdk system property, or else a fixed path, instead of the
   * IDE's interpreter detection.
   */
  val defaultHomePath get() = System.getProperty("python.sdk") ?: "/usr/bin/python3"

  @JvmStatic
  @JvmOverloads
  fun createSdk(homePath: String = defaultHomePath, name: String = "Python"): Sdk = ProjectJdkImpl(name, this, homePath, readPythonVersionString(homePath))
}

internal fun readPythonVersionString(homePath: String) = try {
  val process = ProcessBuilder(homePath, "--version").redirectErrorStream(true).start()
  val output = process.inputStream.bufferedReader().use { it.readText() }.trim()
  output.takeIf { process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0 && it.isNotEmpty() }
}
catch (e: Exception) {
  null
}

object PythonSdkUtil {
  fun findPythonSdk(module: Module?) = module?.let { ModuleRootManager.getInstance(it).sdk?.takeIf { s -> s.sdkType is PythonSdkType } }
}

fun getPythonSdk(project: Project) = ProjectRootManager.getInstance(project).projectSdk?.takeIf { it.sdkType is PythonSdkType }

var Module.pythonSdk: Sdk?
  get() = PythonSdkUtil.findPythonSdk(this)
  set(value) {
    val rootManager = ModuleRootManager.getInstance(this)
    val previous = rootManager.sdk
    rootManager.sdk = value
    ApplicationManager.getApplication().messageBus.syncPublisher(PySdkListener.TOPIC).moduleSdkUpdated(this, previous, value)
  }

interface PySdkListener {
  fun moduleSdkUpdated(module: Module, prevSdk: Sdk?, newSdk: Sdk?)

  companion object {
    val TOPIC = Topic(PySdkListener::class.java)
  }
}
