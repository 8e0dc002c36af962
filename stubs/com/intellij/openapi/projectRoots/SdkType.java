// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import org.jetbrains.annotations.NotNull;

public abstract class SdkType implements SdkTypeId {
  private final String myName;

  protected SdkType(@NotNull String name) {
    myName = name;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
