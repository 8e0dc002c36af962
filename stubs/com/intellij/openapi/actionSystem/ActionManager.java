// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.impl.ActionManagerImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionManager {
  private static volatile ActionManager ourInstance;

  public static @NotNull ActionManager getInstance() {
    ActionManager instance = ourInstance;
    if (instance == null) {
      synchronized (ActionManager.class) {
        if (ourInstance == null) ourInstance = new ActionManagerImpl();
        instance = ourInstance;
      }
    }
    return instance;
  }

  /** The action registered under [actionId] (descriptor `<actions>` or registerAction), else null. */
  public abstract AnAction getAction(@NotNull String actionId);

  public abstract @Nullable String getId(@NotNull AnAction action);

  public abstract void registerAction(@NotNull String actionId, @NotNull AnAction action);

  public abstract @NotNull ActionToolbar createActionToolbar(@NotNull String place, @NotNull ActionGroup group, boolean horizontal);
}
