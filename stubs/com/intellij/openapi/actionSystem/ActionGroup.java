// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
  protected ActionGroup() {
  }

  protected ActionGroup(@Nullable String shortName, boolean popup) {
    super(shortName);
    getTemplatePresentation().setPopupGroup(popup);
  }

  protected ActionGroup(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    super(text, description, icon);
  }

  public boolean isPopup() {
    return getTemplatePresentation().isPopupGroup();
  }

  public void setPopup(boolean popup) {
    getTemplatePresentation().setPopupGroup(popup);
  }

  @NotNull
  public abstract AnAction[] getChildren(@Nullable AnActionEvent e);

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
