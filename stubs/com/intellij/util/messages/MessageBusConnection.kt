// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.messages

import com.intellij.openapi.Disposable

interface MessageBusConnection : Disposable {
  fun <L : Any> subscribe(topic: Topic<L>, handler: L)

  fun disconnect()
}
