// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.ToggleAction;

import javax.swing.Icon;

public abstract class DumbAwareToggleAction extends ToggleAction implements DumbAware {
  protected DumbAwareToggleAction() {
  }

  protected DumbAwareToggleAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }
}
