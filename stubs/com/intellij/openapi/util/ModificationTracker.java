// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface ModificationTracker {
  long getModificationCount();
}
