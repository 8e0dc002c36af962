// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtilCore {
  /** The module one of whose content roots holds [file]. */
  public static @Nullable Module findModuleForFile(@Nullable VirtualFile file, @NotNull Project project) {
    if (file == null) return null;
    String path = file.getPath();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        String rootPath = root.getPath();
        if (path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) return module;
      }
    }
    return null;
  }
}
