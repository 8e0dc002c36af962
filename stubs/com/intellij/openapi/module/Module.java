// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

public interface Module extends UserDataHolder {
  @NotNull String getName();

  @NotNull Project getProject();

  boolean isDisposed();
}
