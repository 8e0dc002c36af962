// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide.plugins
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.extensions.impl.PluginDescriptors
import org.w3c.dom.Element
object PluginManagerCore {
  private class Descriptor(override val pluginId: PluginId, override val name: String?, override val version: String?) : IdeaPluginDescriptor
  private fun Element.childText(tag: String): String? {
    val nodes = getElementsByTagName(tag)
    for (i in 0 until nodes.length) {
      val node = nodes.item(i)
      if (node.parentNode == this) return node.textContent.trim()
    }
    return null
  }
  /**
   * Rebuilt from descriptor roots on each access; the IDE keeps the plugins it loaded at startup.
   */
  private val plugins: List<IdeaPluginDescriptor>
    get() = PluginDescriptors.roots().mapNotNull { root ->
      val id = root.childText("id") ?: root.childText("name") ?: return@mapNotNull null
      Descriptor(PluginId.getId(id), root.childText("name"), root.childText("version"))
    }
  @JvmStatic
  fun getPlugin(id: PluginId?): IdeaPluginDescriptor? = id?.let { plugins.firstOrNull { p -> p.pluginId == it } }
}
