// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.options;
public class ConfigurationException extends Exception {
  public static final String DEFAULT_TITLE = "Cannot Save Settings";
  private final String myTitle;
  public ConfigurationException(String message) { this(message, DEFAULT_TITLE); }
  public ConfigurationException(String message, String title) {
    super(message);
    myTitle = title;
  }
  public String getTitle() { return myTitle; }
}
