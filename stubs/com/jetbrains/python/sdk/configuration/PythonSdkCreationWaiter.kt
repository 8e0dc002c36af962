// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk.configuration

import com.intellij.openapi.module.Module
import java.util.Collections
import java.util.WeakHashMap

object PythonSdkCreationWaiter {
  private val creating = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Module, Boolean>()))
  fun isCreatingSdk(module: Module) = module in creating
  fun setCreatingSdk(module: Module, isCreating: Boolean) = if (isCreating) creating.add(module) else creating.remove(module)
}
