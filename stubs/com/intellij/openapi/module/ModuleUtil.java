// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtil extends ModuleUtilCore {
  public static @Nullable Module findModuleForFile(@Nullable VirtualFile file, @NotNull Project project) {
    return ModuleUtilCore.findModuleForFile(file, project);
  }
}
