// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/** A typed data id; one instance per name. */
public final class DataKey<T> {
  private static final ConcurrentHashMap<String, DataKey<?>> ourKeys = new ConcurrentHashMap<>();
  private final String myName;

  private DataKey(@NotNull String name) {
    myName = name;
  }

  @SuppressWarnings("unchecked")
  public static @NotNull <T> DataKey<T> create(@NotNull String name) {
    return (DataKey<T>)ourKeys.computeIfAbsent(name, DataKey::new);
  }

  public @NotNull String getName() {
    return myName;
  }

  public boolean is(@NotNull String dataId) {
    return myName.equals(dataId);
  }

  @SuppressWarnings("unchecked")
  public @Nullable T getData(@NotNull DataContext dataContext) {
    return (T)dataContext.getData(myName);
  }

  @Override
  public String toString() {
    return myName;
  }
}
