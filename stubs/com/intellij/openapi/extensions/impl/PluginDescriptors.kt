// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.extensions.impl

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import org.w3c.dom.Element
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

class ExtensionEntry(val qualifiedName: String, val tag: String, val attributes: Map<String, String>, val element: Element) {
  val className: String?
    get() = listOf("implementation", "implementationClass", "instance", "factoryClass", "serviceImplementation", "class")
      .firstNotNullOfOrNull { attributes[it] }

  private var cached: Any? = null

  @Synchronized
  fun instance(): Any? {
    val name = className ?: return null
    return cached ?: PluginDescriptors.instantiate(PluginDescriptors.loadClass(name), null, null).also { cached = it }
  }
}

class ListenerEntry(val topicClassName: String, val listenerClassName: String, val projectLevel: Boolean)

object PluginDescriptors {
  @Volatile
  private var parsed: List<Element>? = null

  @Synchronized
  fun roots(): List<Element> {
    parsed?.let { return it }
    val loader = Thread.currentThread().contextClassLoader ?: PluginDescriptors::class.java.classLoader
    val urls = loader.getResources("META-INF/plugin.xml").toList()
    val result = mutableListOf<Element>()
    for (url in urls.distinct()) readInto(url, loader, result)
    parsed = result
    return result
  }

  private fun readInto(url: URL, loader: ClassLoader, result: MutableList<Element>) {
    val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = false }
    val root = url.openStream().use { factory.newDocumentBuilder().parse(it) }.documentElement
    result.add(root)
    for (depends in root.children("depends")) {
      val file = depends.getAttribute("config-file").takeIf { it.isNotEmpty() } ?: continue
      val sub = loader.getResource("META-INF/$file") ?: URL(url, file)
      runCatching { readInto(sub, loader, result) }
    }
  }

  fun extensions(qualifiedName: String): List<ExtensionEntry> = synchronized(this) {
    entriesCache.getOrPut(qualifiedName) {
      roots().flatMap { root ->
        root.children("extensions").flatMap { ext ->
          val ns = ext.getAttribute("defaultExtensionNs")
          ext.children().mapNotNull { e ->
            val qn = if (ns.isNotEmpty()) "$ns.${e.tagName}" else e.tagName
            if (qn == qualifiedName) ExtensionEntry(qn, e.tagName, e.attributeMap(), e) else null
          }
        }
      }.sortedBy {
        // Only first and last are honored, and the stable sort keeps all other entries in file
        // order; the IDE's ordering also honors before and after references to other extension
        // ids.
        when (it.attributes["order"]?.split(',')?.map(String::trim)?.firstOrNull { o -> o == "first" || o == "last" }) {
          "first" -> 0
          "last" -> 2
          else -> 1
        }
      }
    }
  }

  private val entriesCache = HashMap<String, List<ExtensionEntry>>()

  fun serviceImplementation(serviceClass: Class<*>, projectLevel: Boolean): String? {
    val tag = if (projectLevel) "com.intellij.projectService" else "com.intellij.applicationService"
    return extensions(tag).firstOrNull {
      (it.attributes["serviceInterface"] ?: it.attributes["serviceImplementation"]) == serviceClass.name
    }?.attributes?.get("serviceImplementation")
  }

  fun listeners(projectLevel: Boolean): List<ListenerEntry> {
    val tag = if (projectLevel) "projectListeners" else "applicationListeners"
    return roots().flatMap { root ->
      root.children(tag).flatMap { it.children("listener") }.map {
        ListenerEntry(it.getAttribute("topic"), it.getAttribute("class"), projectLevel)
      }
    }
  }

  fun actionSections(): List<Element> = roots().flatMap { it.children("actions") }

  fun loadClass(name: String): Class<*> {
    val loader = Thread.currentThread().contextClassLoader ?: PluginDescriptors::class.java.classLoader
    return Class.forName(name, true, loader)
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> instantiate(aClass: Class<T>, project: Project?, scope: CoroutineScope?): T {
    runCatching { aClass.getDeclaredField("INSTANCE") }.getOrNull()
      ?.takeIf { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == aClass }
      ?.let { it.isAccessible = true; return it.get(null) as T }
    val constructors = aClass.declaredConstructors.sortedByDescending { it.parameterCount }
    for (c in constructors) {
      val args = c.parameterTypes.map { type ->
        when {
          Project::class.java.isAssignableFrom(type) && project != null -> project
          type.isAssignableFrom(CoroutineScope::class.java) && scope != null && type != Any::class.java -> scope
          type == CoroutineScope::class.java -> scope ?: kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob())
          else -> null
        }
      }
      if (args.any { it == null }) continue
      c.isAccessible = true
      return c.newInstance(*args.toTypedArray()) as T
    }
    throw IllegalStateException("No usable constructor of ${aClass.name}")
  }
}

internal fun Element.children(tag: String? = null): List<Element> {
  val nodes = childNodes
  return (0 until nodes.length).mapNotNull { nodes.item(it) as? Element }.filter { tag == null || it.tagName == tag }
}

internal fun Element.attributeMap(): Map<String, String> {
  val map = LinkedHashMap<String, String>()
  for (i in 0 until attributes.length) attributes.item(i).let { map[it.nodeName] = it.nodeValue }
  return map
}
