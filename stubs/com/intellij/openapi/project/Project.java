// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager {
  @NotNull String getName();

  @Nullable String getBasePath();
}
