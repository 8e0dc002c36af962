// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface DataContext {
  DataContext EMPTY_CONTEXT = dataId -> null;

  @Nullable Object getData(@NotNull String dataId);

  @SuppressWarnings("unchecked")
  default @Nullable <T> T getData(@NotNull DataKey<T> key) {
    return (T)getData(key.getName());
  }
}
