// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.options;
import com.intellij.openapi.extensions.ExtensionPointName;
import javax.swing.JComponent;
public interface Configurable {
  ExtensionPointName<Object> APPLICATION_CONFIGURABLE = new ExtensionPointName<>("com.intellij.applicationConfigurable");
  ExtensionPointName<Object> PROJECT_CONFIGURABLE = new ExtensionPointName<>("com.intellij.projectConfigurable");
  String getDisplayName();
  JComponent createComponent();
  boolean isModified();
  void apply() throws ConfigurationException;
  default void reset() { }
  default void disposeUIResources() { }
}
