// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.net;

import com.intellij.openapi.options.Configurable;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The proxy settings page: an empty page that changes nothing. */
public class HttpProxyConfigurable implements Configurable {
  @Override
  public String getDisplayName() {
    return "HTTP Proxy";
  }

  @Override
  public JComponent createComponent() {
    return new JPanel();
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public void apply() {
  }
}
