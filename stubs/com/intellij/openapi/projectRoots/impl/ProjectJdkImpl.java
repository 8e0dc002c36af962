// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.util.UserDataHolderBase;

/**
 * Keeps only the name, type, home path, version and additional data, while IntelliJ's SDK also
 * carries class and source roots.
 */
public class ProjectJdkImpl extends UserDataHolderBase implements Sdk {
  private final String myName;
  private final SdkTypeId mySdkType;
  private String myHomePath;
  private String myVersionString;
  private SdkAdditionalData myAdditionalData;

  public ProjectJdkImpl(String name, SdkTypeId sdkType, String homePath, String versionString) {
    myName = name;
    mySdkType = sdkType;
    myHomePath = homePath;
    myVersionString = versionString;
  }

  public SdkTypeId getSdkType() {
    return mySdkType;
  }

  public String getName() {
    return myName;
  }

  public String getVersionString() {
    return myVersionString;
  }

  public void setVersionString(String versionString) {
    myVersionString = versionString;
  }

  public String getHomePath() {
    return myHomePath;
  }

  public void setHomePath(String homePath) {
    myHomePath = homePath;
  }

  public SdkAdditionalData getSdkAdditionalData() {
    return myAdditionalData;
  }

  public void setSdkAdditionalData(SdkAdditionalData data) {
    myAdditionalData = data;
  }

  public String toString() {
    return myName;
  }
}
