// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components.impl

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.extensions.impl.PluginDescriptors
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.impl.MessageBusImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ComponentManagerImpl : UserDataHolderBase(), ComponentManager {
  private val ownerProject: Project? get() = this as? Project
  @Suppress("LeakingThis")
  private val bus = MessageBusImpl(this as? Project)
  private val services = LinkedHashMap<Class<*>, Any>()
  private val byImplementation = HashMap<Class<*>, Any>()
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  @Volatile
  private var disposed = false

  override fun getMessageBus(): MessageBus = bus

  override fun isDisposed(): Boolean = disposed

  override fun <T> getService(serviceClass: Class<T>): T {
    synchronized(services) {
      services[serviceClass]?.let { return serviceClass.cast(it) }
      val implName = PluginDescriptors.serviceImplementation(serviceClass, ownerProject != null)
      // Unregistered classes are built directly, with or without @Service; the platform returns
      // null for those without.
      val implClass = if (implName != null) PluginDescriptors.loadClass(implName) else serviceClass
      check(!implClass.isInterface && !java.lang.reflect.Modifier.isAbstract(implClass.modifiers)) {
        "No implementation registered for service ${serviceClass.name}"
      }
      val instance = byImplementation.getOrPut(implClass) {
        PluginDescriptors.instantiate(implClass, ownerProject, scope).also {
          if (it is com.intellij.openapi.Disposable) Disposer.register(this, it)
        } as Any
      }
      services[serviceClass] = instance
      return serviceClass.cast(instance)
    }
  }

  override fun dispose() {
    disposed = true
    scope.cancel()
    bus.dispose()
  }
}
