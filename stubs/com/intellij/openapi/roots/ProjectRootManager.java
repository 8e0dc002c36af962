// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stores the project SDK on the project (none until set). */
public final class ProjectRootManager {
  private static final Key<Sdk> PROJECT_SDK = Key.create("ProjectRootManager.projectSdk");
  private final Project myProject;

  private ProjectRootManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull ProjectRootManager getInstance(@NotNull Project project) {
    return new ProjectRootManager(project);
  }

  public @Nullable Sdk getProjectSdk() {
    return myProject.getUserData(PROJECT_SDK);
  }

  public void setProjectSdk(@Nullable Sdk sdk) {
    myProject.putUserData(PROJECT_SDK, sdk);
  }
}
