// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.project

import com.intellij.openapi.extensions.impl.PluginDescriptors
import com.intellij.openapi.module.impl.ModuleImpl
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkType
import com.intellij.openapi.projectRoots.SdkTypeId
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

class ProjectManager private constructor() {
  private val projects = CopyOnWriteArrayList<Project>()

  val openProjects: Array<Project> get() = projects.toTypedArray()

  val defaultProject: Project by lazy { ProjectImpl("Default (Template) Project", null) }

  /**
   * This is not IntelliJ's API: it creates the folder and a project with one module rooted there,
   * with a Python SDK by default, while IntelliJ opens projects through its own loading steps and
   * reads modules from project files.
   */
  @JvmOverloads
  fun openProject(folder: Path, sdk: Sdk? = defaultModuleSdk()): Project {
    Files.createDirectories(folder)
    val dir = folder.toAbsolutePath().normalize()
    val project = ProjectImpl(dir.fileName?.toString() ?: dir.toString(), dir.toString().replace('\\', '/'))
    val root = LocalFileSystem.getInstance().findFileByNioFile(dir)!!
    project.moduleList.add(ModuleImpl(project.name, project, mutableListOf(root), sdk))
    projects.add(project)
    return project
  }

  companion object {
    private val manager by lazy { ProjectManager() }

    @JvmStatic
    fun getInstance(): ProjectManager = manager

    @JvmStatic
    fun defaultModuleSdk(): Sdk {
      val home = System.getProperty("python.sdk", "/usr/bin/python3")
      runCatching {
        PluginDescriptors.loadClass("com.jetbrains.python.sdk.PythonSdkType")
          .getMethod("createSdk", String::class.java, String::class.java).invoke(null, home, "Python") as Sdk
      }.getOrNull()?.let { return it }
      return ProjectJdkImpl("Python", defaultSdkType(), home, null)
    }

    private fun defaultSdkType(): SdkTypeId {
      PluginDescriptors.extensions("com.intellij.sdkType").firstNotNullOfOrNull { it.instance() as? SdkTypeId }?.let { return it }
      val pythonType = runCatching { PluginDescriptors.loadClass("com.jetbrains.python.sdk.PythonSdkType") }.getOrNull()
      if (pythonType != null) {
        runCatching { pythonType.getMethod("getInstance").invoke(null) as SdkTypeId }.getOrNull()?.let { return it }
        runCatching { PluginDescriptors.instantiate(pythonType, null, null) as SdkTypeId }.getOrNull()?.let { return it }
      }
      return object : SdkType("Python SDK") {}
    }
  }
}
