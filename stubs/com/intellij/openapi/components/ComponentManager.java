// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ComponentManager extends UserDataHolder, Disposable {
  @NotNull MessageBus getMessageBus();

  boolean isDisposed();

  /** The one instance of the service: registered implementation, else the class itself. */
  <T> T getService(@NotNull Class<T> serviceClass);

  @Nullable <T> T getServiceIfCreated(@NotNull Class<T> serviceClass);
}
