// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  protected ActionGroup() {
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
