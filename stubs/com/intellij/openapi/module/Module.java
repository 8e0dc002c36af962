// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public interface Module extends UserDataHolder {
  String getName();

  Project getProject();

  boolean isDisposed();
}
