// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.wm
import com.intellij.openapi.extensions.impl.PluginDescriptors
import com.intellij.openapi.project.Project
import com.intellij.ui.content.ContentManager
import java.awt.Component
import java.util.*
import javax.swing.JPanel
class ToolWindow(val project: Project, val id: String, val anchor: ToolWindowAnchor) {
  val contentManager = ContentManager()
  val component = JPanel()
  var isVisible = false
    private set
  var isAvailable = true
  fun show(runnable: () -> Unit = {}) {
    isVisible = true
    runnable()
  }
}
enum class ToolWindowAnchor {
  TOP, LEFT, BOTTOM, RIGHT;
  override fun toString() = name.lowercase()
  companion object {
    fun fromText(text: String?) = entries.firstOrNull { "$it" == text } ?: BOTTOM
  }
}
interface ToolWindowFactory {
  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
  fun init(toolWindow: ToolWindow) {}
  fun shouldBeAvailable(project: Project) = true
}
class ToolWindowManager(private val project: Project) {
  private val windows = LinkedHashMap<String, ToolWindow>()
  @Synchronized fun getToolWindow(id: String): ToolWindow? = windows[id]
    ?: PluginDescriptors.extensions("com.intellij.toolWindow").firstOrNull { it.attributes["id"] == id }?.let { e ->
      ToolWindow(project, id, ToolWindowAnchor.fromText(e.attributes["anchor"])).also { w ->
        windows[id] = w
        e.attributes["factoryClass"]?.let {
          val f = PluginDescriptors.instantiate(PluginDescriptors.loadClass(it), null, null) as ToolWindowFactory
          f.init(w)
          w.isAvailable = f.shouldBeAvailable(project)
          f.createToolWindowContent(project, w)
        }
      }
    }
  @Synchronized fun registerToolWindow(id: String, canCloseContent: Boolean = true, anchor: ToolWindowAnchor = ToolWindowAnchor.BOTTOM) =
    windows.getOrPut(id) { ToolWindow(project, id, anchor) }
  companion object {
    private val instances = Collections.synchronizedMap(WeakHashMap<Project, ToolWindowManager>())
    @JvmStatic fun getInstance(project: Project) = instances.getOrPut(project) { ToolWindowManager(project) }
  }
}
class IdeFocusManager {
  @Volatile var focusOwner: Component? = null
    private set
  /**
   * Only records the component as focus owner; the IDE's version moves keyboard focus and returns
   * a callback.
   */
  fun requestFocus(component: Component, forced: Boolean) { focusOwner = component }
  companion object {
    private val instance = IdeFocusManager()
    @JvmStatic fun getGlobalInstance() = instance
    @JvmStatic fun getInstance(project: Project?) = instance
  }
}
