// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide.plugins
import com.intellij.openapi.extensions.PluginId
interface IdeaPluginDescriptor {
  val pluginId: PluginId
  val name: String?
  val version: String?
}
