// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;

/** Keeps its state object in memory; nothing is written to disk. */
public abstract class SimplePersistentStateComponent<T extends BaseState> implements PersistentStateComponent<T> {
  private T myState;

  protected SimplePersistentStateComponent(@NotNull T initialState) {
    myState = initialState;
  }

  @Override
  public final @NotNull T getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull T state) {
    myState = state;
  }
}
