// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.util.messages.Topic

interface PySdkListener {
  fun moduleSdkUpdated(module: Module, prevSdk: Sdk?, newSdk: Sdk?)

  companion object {
    @JvmField
    val TOPIC: Topic<PySdkListener> = Topic(PySdkListener::class.java)
  }
}
