// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An SDK that stores what it is given. */
public class ProjectJdkImpl extends UserDataHolderBase implements Sdk {
  private final String myName;
  private final SdkTypeId mySdkType;
  private String myHomePath;
  private String myVersionString;
  private SdkAdditionalData myAdditionalData;

  public ProjectJdkImpl(@NotNull String name, @NotNull SdkTypeId sdkType, @Nullable String homePath, @Nullable String versionString) {
    myName = name;
    mySdkType = sdkType;
    myHomePath = homePath;
    myVersionString = versionString;
  }

  public ProjectJdkImpl(@NotNull String name, @NotNull SdkTypeId sdkType) {
    this(name, sdkType, null, null);
  }

  @Override
  public @NotNull SdkTypeId getSdkType() {
    return mySdkType;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @Nullable String getVersionString() {
    return myVersionString;
  }

  public void setVersionString(@Nullable String versionString) {
    myVersionString = versionString;
  }

  @Override
  public @Nullable String getHomePath() {
    return myHomePath;
  }

  public void setHomePath(@Nullable String homePath) {
    myHomePath = homePath;
  }

  @Override
  public @Nullable SdkAdditionalData getSdkAdditionalData() {
    return myAdditionalData;
  }

  public void setSdkAdditionalData(@Nullable SdkAdditionalData data) {
    myAdditionalData = data;
  }

  @Override
  public String toString() {
    return myName;
  }
}
