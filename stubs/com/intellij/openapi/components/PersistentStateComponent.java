// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();
}
