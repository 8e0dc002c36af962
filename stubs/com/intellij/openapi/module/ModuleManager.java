// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import org.jetbrains.annotations.NotNull;

public final class ModuleManager {
  private final Project myProject;

  private ModuleManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull ModuleManager getInstance(@NotNull Project project) {
    return new ModuleManager(project);
  }

  @NotNull public Module[] getModules() {
    return myProject instanceof ProjectImpl ? ((ProjectImpl)myProject).getModuleList().toArray(new Module[0]) : new Module[0];
  }
}
