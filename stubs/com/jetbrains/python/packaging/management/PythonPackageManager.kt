// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.packaging.management

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PythonPackageManager(project: Project, private val sdk: Sdk) {
  internal suspend fun run(vararg args: String) = withContext(Dispatchers.IO) {
    CapturingProcessHandler(GeneralCommandLine(listOf(sdk.homePath ?: error("SDK ${sdk.name} has no home path")) + args)).runProcess()
  }

  suspend fun installPackage(packageName: String) {
    val o = run("-m", "pip", "install", packageName)
    if (o.exitCode != 0) throw ExecutionException("Cannot install $packageName (exit code ${o.exitCode}):\n${o.stdout}${o.stderr}")
  }
}

suspend fun PythonPackageManager.hasInstalledPackage(packageName: String) =
  run("-c", "import importlib.metadata as m\nfor d in m.distributions(): print(d.metadata['Name'])").stdout.lines().any { norm(it) == norm(packageName) }

private fun norm(name: String) = name.trim().lowercase().replace(Regex("[-_.]+"), "-")
