// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile

object ModuleUtilCore {
  @JvmStatic
  fun findModuleForFile(file: VirtualFile?, project: Project): Module? {
    val path = file?.path ?: return null
    // Matches by path prefix, and the first matching module wins, not the innermost content root.
    return ModuleManager.getInstance(project).modules.firstOrNull { module ->
      ModuleRootManager.getInstance(module).contentRoots.any { path == it.path || path.startsWith(it.path.trimEnd('/') + "/") }
    }
  }
}

object ModuleUtil {
  @JvmStatic
  fun findModuleForFile(file: VirtualFile?, project: Project): Module? = ModuleUtilCore.findModuleForFile(file, project)
}
