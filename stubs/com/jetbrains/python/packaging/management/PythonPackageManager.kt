// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.packaging.management

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class PythonPackage(val name: String, val version: String)

class PythonPackageManager(val project: Project, val sdk: Sdk) {
  suspend fun listInstalledPackages(): List<PythonPackage> = withContext(Dispatchers.IO) {
    val output = run(listOf("-c", LIST_SCRIPT))
    if (output.exitCode != 0) return@withContext emptyList()
    output.stdout.lineSequence().mapNotNull { line ->
      val parts = line.trim().split("==", limit = 2)
      if (parts.size == 2 && parts[0].isNotEmpty()) PythonPackage(parts[0], parts[1]) else null
    }.toList()
  }

  suspend fun installPackage(packageName: String): Unit = withContext(Dispatchers.IO) {
    val output = run(listOf("-m", "pip", "install", packageName))
    if (output.exitCode != 0) throw ExecutionException("Cannot install $packageName (exit code ${output.exitCode}):\n${output.stdout}${output.stderr}")
  }

  private fun run(args: List<String>) =
    CapturingProcessHandler(GeneralCommandLine(listOf(sdk.homePath ?: error("SDK ${sdk.name} has no home path")) + args)).runProcess()

  private companion object {
    const val LIST_SCRIPT = "import importlib.metadata as m\nfor d in m.distributions():\n  print(str(d.metadata['Name']) + '==' + str(d.version))"
  }
}

suspend fun PythonPackageManager.hasInstalledPackage(packageName: String): Boolean =
  listInstalledPackages().any { normalizePackageName(it.name) == normalizePackageName(packageName) }

private fun normalizePackageName(name: String): String = name.lowercase().replace(Regex("[-_.]+"), "-")
