// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.messages.MessageBus;

public interface ComponentManager extends UserDataHolder, Disposable {
  MessageBus getMessageBus();

  boolean isDisposed();

  <T> T getService(Class<T> serviceClass);
}
