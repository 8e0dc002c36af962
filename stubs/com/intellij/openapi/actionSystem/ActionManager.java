// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.impl.ActionManagerImpl;

public abstract class ActionManager {
  private static volatile ActionManager ourInstance;

  public static ActionManager getInstance() {
    ActionManager instance = ourInstance;
    if (instance == null) {
      synchronized (ActionManager.class) {
        if (ourInstance == null) ourInstance = new ActionManagerImpl();
        instance = ourInstance;
      }
    }
    return instance;
  }

  public abstract AnAction getAction(String actionId);

  public abstract String getId(AnAction action);

  public abstract ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal);
}
