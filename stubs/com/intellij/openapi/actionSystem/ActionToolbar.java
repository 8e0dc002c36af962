// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface ActionToolbar {
  @NotNull JComponent getComponent();

  @Nullable JComponent getTargetComponent();

  void setTargetComponent(@Nullable JComponent component);

  @NotNull ActionGroup getActionGroup();

  @NotNull String getPlace();

  boolean isHorizontal();
}
