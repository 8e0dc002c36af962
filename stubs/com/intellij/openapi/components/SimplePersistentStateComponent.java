// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components;

public abstract class SimplePersistentStateComponent<T extends BaseState> implements PersistentStateComponent<T> {
  private T myState;

  protected SimplePersistentStateComponent(T initialState) {
    myState = initialState;
  }

  public final T getState() {
    return myState;
  }
}
