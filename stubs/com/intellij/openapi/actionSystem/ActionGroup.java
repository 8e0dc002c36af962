// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
  protected ActionGroup() {
  }

  protected ActionGroup(String shortName, boolean popup) {
    super(shortName);
    getTemplatePresentation().setPopupGroup(popup);
  }

  protected ActionGroup(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public boolean isPopup() {
    return getTemplatePresentation().isPopupGroup();
  }

  public void setPopup(boolean popup) {
    getTemplatePresentation().setPopupGroup(popup);
  }

  public abstract AnAction[] getChildren(AnActionEvent e);

  public void actionPerformed(AnActionEvent e) {
  }
}
