// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.UiDataProvider

class SimpleDataContext private constructor(private val map: Map<String, Any?>, private val parent: DataContext?) : DataContext {
  override fun getData(dataId: String): Any? = if (map.containsKey(dataId)) map[dataId] else parent?.getData(dataId)

  class Builder internal constructor(private val parent: DataContext?) {
    private val map = LinkedHashMap<String, Any?>()

    fun <T> add(key: DataKey<T>, value: T?): Builder = apply { if (value != null) map[key.name] = value }

    fun build(): DataContext = SimpleDataContext(map, parent)
  }

  companion object {
    @JvmStatic
    fun builder(): Builder = Builder(null)

    @JvmStatic
    fun builder(parent: DataContext?): Builder = Builder(parent)

    @JvmStatic
    fun <T> getSimpleContext(key: DataKey<T>, value: T, parent: DataContext? = null): DataContext =
      builder(parent).add(key, value).build()

    @JvmStatic
    fun fromProvider(provider: UiDataProvider, parent: DataContext? = null): DataContext {
      val map = LinkedHashMap<String, Any?>()
      provider.uiDataSnapshot(object : DataSink {
        override fun <T : Any> set(key: DataKey<T>, data: T?) {
          if (data != null) map[key.name] = data
        }
      })
      return SimpleDataContext(map, parent)
    }
  }
}
