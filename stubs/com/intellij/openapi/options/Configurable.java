// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.options;
public interface Configurable {
  String getDisplayName();
  boolean isModified();
  void apply() throws ConfigurationException;
  default void reset() { }
  default void disposeUIResources() { }
}
