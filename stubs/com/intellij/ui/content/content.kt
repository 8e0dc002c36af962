// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.*
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
class Content(val component: JComponent, var displayName: String?) : UserDataHolderBase(), Disposable {
  private var disposer: Disposable? = null
  fun setDisposer(d: Disposable) { disposer = d }
  override fun dispose() {
    disposer?.let { Disposer.dispose(it) }
    if (component is Disposable && component !== disposer) Disposer.dispose(component)
  }
}
class ContentFactory {
  fun createContent(component: JComponent, displayName: String?, isLockable: Boolean) = Content(component, displayName)
  companion object {
    private val instance = ContentFactory()
    @JvmStatic fun getInstance() = instance
  }
}
class ContentManagerEvent(source: ContentManager, val content: Content) : java.util.EventObject(source)
interface ContentManagerListener : java.util.EventListener {
  fun contentAdded(event: ContentManagerEvent) {}
  fun contentRemoved(event: ContentManagerEvent) {}
  fun selectionChanged(event: ContentManagerEvent) {}
}
class ContentManager : Disposable {
  private val list = CopyOnWriteArrayList<Content>()
  private val listeners = CopyOnWriteArrayList<ContentManagerListener>()
  private var selected: Content? = null
  val selectedContent get() = selected
  val contents: Array<Content> get() = list.toTypedArray()
  fun addContent(content: Content) {
    if (content in list) return
    list.add(content)
    listeners.forEach { it.contentAdded(ContentManagerEvent(this, content)) }
    if (selected == null) setSelectedContent(content)
  }
  fun removeContent(content: Content, dispose: Boolean): Boolean {
    val i = list.indexOf(content)
    if (i < 0) return false
    list.removeAt(i)
    if (selected === content) selected = list.getOrNull(maxOf(0, i - 1))
    listeners.forEach { it.contentRemoved(ContentManagerEvent(this, content)) }
    if (dispose) Disposer.dispose(content)
    return true
  }
  fun setSelectedContent(content: Content) {
    if (content !in list || selected === content) return
    selected = content
    listeners.forEach { it.selectionChanged(ContentManagerEvent(this, content)) }
  }
  fun addContentManagerListener(listener: ContentManagerListener) { listeners.add(listener) }
  override fun dispose() = contents.forEach { removeContent(it, true) }
}
