// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolder {
  private final ConcurrentHashMap<Key<?>, Object> myUserData = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  @Override
  @Nullable public <T> T getUserData(@NotNull Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }
}
