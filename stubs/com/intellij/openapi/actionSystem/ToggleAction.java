// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/** actionPerformed flips isSelected through setSelected; update writes the selected state to the presentation. */
public abstract class ToggleAction extends AnAction implements Toggleable {
  protected ToggleAction() {
  }

  protected ToggleAction(@Nullable String text) {
    super(text);
  }

  protected ToggleAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    super(text, description, icon);
  }

  public abstract boolean isSelected(@NotNull AnActionEvent e);

  public abstract void setSelected(@NotNull AnActionEvent e, boolean state);

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    boolean state = !isSelected(e);
    setSelected(e, state);
    Toggleable.setSelected(e.getPresentation(), state);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Toggleable.setSelected(e.getPresentation(), isSelected(e));
  }
}
