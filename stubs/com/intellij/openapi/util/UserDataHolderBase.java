// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util;

import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolder {
  private final ConcurrentHashMap<Key<?>, Object> myUserData = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)myUserData.get(key);
  }

  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }
}
