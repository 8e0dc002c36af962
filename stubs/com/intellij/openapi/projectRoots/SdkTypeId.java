// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import org.jetbrains.annotations.NotNull;

public interface SdkTypeId {
  @NotNull String getName();
}
