// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class ToggleAction extends AnAction {
  protected ToggleAction() {
  }

  protected ToggleAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  /**
   * Unlike the platform, leaves the presentation's selected state unset.
   */
  public void actionPerformed(AnActionEvent e) {
    boolean state = !isSelected(e);
    setSelected(e, state);
  }

}
