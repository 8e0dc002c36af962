// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.messages

import com.intellij.openapi.Disposable

interface MessageBus {
  fun connect(): MessageBusConnection

  fun connect(parentDisposable: Disposable): MessageBusConnection

  fun <L : Any> syncPublisher(topic: Topic<L>): L

  fun isDisposed(): Boolean
}
