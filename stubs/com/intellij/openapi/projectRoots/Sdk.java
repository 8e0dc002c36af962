// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Sdk extends UserDataHolder {
  @NotNull SdkTypeId getSdkType();

  @NotNull String getName();

  @Nullable String getVersionString();

  @Nullable String getHomePath();

  @Nullable SdkAdditionalData getSdkAdditionalData();
}
