// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.application

import com.intellij.openapi.application.impl.ApplicationImpl

object ApplicationManager {
  @Volatile
  private var application: Application? = null

  /**
   * Created on first call; the platform's returns a preset instance, null before startup.
   */
  @JvmStatic
  fun getApplication(): Application = application ?: synchronized(this) {
    application ?: ApplicationImpl().also { application = it }
  }
}
