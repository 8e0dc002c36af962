// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.util.UserDataHolder;

public interface Sdk extends UserDataHolder {
  SdkTypeId getSdkType();

  String getName();

  String getVersionString();

  String getHomePath();

  SdkAdditionalData getSdkAdditionalData();
}
