// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;

public interface Application extends ComponentManager {
  void invokeLater(Runnable runnable);

  void runReadAction(Runnable action);

  <T> T runReadAction(Computable<T> computation);

  void runWriteAction(Runnable action);

  <T> T runWriteAction(Computable<T> computation);

  boolean holdsReadLock();

}
