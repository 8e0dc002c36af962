// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.messages.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.impl.PluginDescriptors
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.MessageBusConnection
import com.intellij.util.messages.Topic
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class MessageBusImpl(private val project: Project?) : MessageBus {
  private val connections = CopyOnWriteArrayList<ConnectionImpl>()
  private val descriptorListeners = HashMap<String, List<Any>>()

  @Volatile
  private var disposed = false

  override fun connect(): MessageBusConnection = ConnectionImpl().also { connections.add(it) }

  override fun connect(parentDisposable: Disposable): MessageBusConnection =
    connect().also { Disposer.register(parentDisposable, it) }

  override fun isDisposed(): Boolean = disposed

  fun dispose() {
    disposed = true
    connections.clear()
  }

  fun <L : Any> subscribers(topic: Topic<L>): List<L> {
    val fromDescriptors = synchronized(descriptorListeners) {
      descriptorListeners.getOrPut(topic.listenerClass.name) {
        PluginDescriptors.listeners(project != null)
          .filter { it.topicClassName == topic.listenerClass.name }
          .map { PluginDescriptors.instantiate(PluginDescriptors.loadClass(it.listenerClassName), project, null) as Any }
      }
    }
    val fromConnections = connections.flatMap { c -> c.handlers.filter { it.first === topic }.map { it.second } }
    return (fromDescriptors + fromConnections).map { topic.listenerClass.cast(it) }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <L : Any> syncPublisher(topic: Topic<L>): L {
    val listenerClass = topic.listenerClass
    return Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass)) { proxy, method, args ->
      when {
        method.declaringClass == Any::class.java -> when (method.name) {
          "equals" -> proxy === args?.get(0)
          "hashCode" -> System.identityHashCode(proxy)
          else -> "publisher of $topic"
        }
        else -> {
          for (subscriber in subscribers(topic)) {
            try {
              method.invoke(subscriber, *(args ?: emptyArray()))
            }
            catch (e: InvocationTargetException) {
              // The first failing subscriber stops delivery in this stub, while IntelliJ's bus
              // still calls the remaining listeners.
              throw e.targetException
            }
          }
          defaultValue(method.returnType)
        }
      }
    } as L
  }

  private fun defaultValue(type: Class<*>): Any? = when (type) {
    java.lang.Boolean.TYPE -> false
    Integer.TYPE -> 0
    java.lang.Long.TYPE -> 0L
    else -> null
  }

  private inner class ConnectionImpl : MessageBusConnection {
    val handlers = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()

    override fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
      handlers.add(topic to handler)
    }

    override fun disconnect() {
      connections.remove(this)
      handlers.clear()
    }

    override fun dispose() = disconnect()
  }
}
