// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import java.util.concurrent.ConcurrentHashMap;

public final class DataKey<T> {
  private static final ConcurrentHashMap<String, DataKey<?>> ourKeys = new ConcurrentHashMap<>();
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  @SuppressWarnings("unchecked")
  public static <T> DataKey<T> create(String name) {
    return (DataKey<T>)ourKeys.computeIfAbsent(name, DataKey::new);
  }

  public String getName() {
    return myName;
  }

  public boolean is(String dataId) {
    return myName.equals(dataId);
  }

  @SuppressWarnings("unchecked")
  public T getData(DataContext dataContext) {
    return (T)dataContext.getData(myName);
  }

  public String toString() {
    return myName;
  }
}
