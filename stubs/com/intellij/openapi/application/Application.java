// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;
import org.jetbrains.annotations.NotNull;

public interface Application extends ComponentManager {
  void invokeLater(@NotNull Runnable runnable);

  void runReadAction(@NotNull Runnable action);

  <T> T runReadAction(@NotNull Computable<T> computation);

  void runWriteAction(@NotNull Runnable action);

  <T> T runWriteAction(@NotNull Computable<T> computation);

  boolean holdsReadLock();

}
