// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.extensions

import com.intellij.openapi.extensions.impl.ExtensionEntry
import com.intellij.openapi.extensions.impl.PluginDescriptors

class ExtensionPointName<T : Any>(val name: String) {
  val entries: List<ExtensionEntry> get() = PluginDescriptors.extensions(name)

  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T> get() = entries.mapNotNull { it.instance() as T? }

  override fun toString(): String = name

  companion object {
    @JvmStatic
    fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}
