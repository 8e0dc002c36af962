// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.extensions.impl.PluginDescriptors
import org.w3c.dom.Element
import java.util.ResourceBundle
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.KeyStroke

class ActionManagerImpl : ActionManager() {
  private val elements = LinkedHashMap<String, Pair<Element, String?>>()
  private val addedToGroup = LinkedHashMap<String, MutableList<String>>()
  // The host's own actions the plug-in looks up by id: plain, with no shortcut.
  private val actions = hashMapOf<String, AnAction>("NotebookRunCellSelectBelowAction" to object : AnAction() { override fun actionPerformed(e: AnActionEvent) {} })

  init {
    for (section in PluginDescriptors.actionSections()) {
      val bundle = section.getAttribute("resource-bundle").takeIf { it.isNotEmpty() }
                   ?: (section.parentNode as? Element)?.let { root -> childElements(root).firstOrNull { it.tagName == "resource-bundle" }?.textContent?.trim() }
      collect(section, bundle)
    }
  }

  private fun collect(parent: Element, bundle: String?) {
    for (e in childElements(parent)) {
      if (e.tagName != "action" && e.tagName != "group") continue
      val id = e.getAttribute("id").ifEmpty { e.getAttribute("class") }
      elements[id] = e to bundle
      for (add in childElements(e).filter { it.tagName == "add-to-group" }) {
        addedToGroup.getOrPut(add.getAttribute("group-id")) { mutableListOf() }.add(id)
      }
      if (e.tagName == "group") collect(e, bundle)
    }
  }

  override fun getAction(actionId: String): AnAction? = synchronized(this) {
    actions[actionId]?.let { return it }
    val (element, bundle) = elements[actionId] ?: return null
    val action = build(actionId, element, bundle)
    actions[actionId] = action
    if (action is DefaultActionGroup && element.tagName == "group") {
      for (child in childElements(element)) {
        when (child.tagName) {
          "action", "group" -> getAction(child.getAttribute("id").ifEmpty { child.getAttribute("class") })?.let(action::add)
          "separator" -> action.add(Separator.create(child.getAttribute("text").ifEmpty { null }))
          "reference" -> getAction(child.getAttribute("ref").ifEmpty { child.getAttribute("id") })?.let(action::add)
        }
      }
      // Add-to-group entries are appended after the group's own children whatever their anchor
      // attribute says, while the IDE places them first, last, before or after an action as the
      // anchor asks.
      addedToGroup[actionId].orEmpty().forEach { getAction(it)?.let(action::add) }
    }
    action
  }

  private fun build(id: String, element: Element, bundle: String?): AnAction {
    val className = element.getAttribute("class")
    val action = if (className.isNotEmpty()) PluginDescriptors.instantiate(PluginDescriptors.loadClass(className), null, null) as AnAction
    else DefaultActionGroup()
    val presentation = action.templatePresentation
    val kind = if (element.tagName == "group") "group" else "action"
    (element.getAttribute("text").ifEmpty { null } ?: message(bundle, "$kind.$id.text"))?.let { presentation.text = it }
    (element.getAttribute("description").ifEmpty { null } ?: message(bundle, "$kind.$id.description"))?.let { presentation.description = it }
    if (element.getAttribute("popup") == "true" && action is ActionGroup) action.isPopup = true
    val shortcuts = childElements(element).filter { it.tagName == "keyboard-shortcut" }
      .mapNotNull { s -> KeyStroke.getKeyStroke(s.getAttribute("first-keystroke"))?.let { KeyboardShortcut(it, null) } }
    if (shortcuts.isNotEmpty()) action.shortcutSet = CustomShortcutSet(*shortcuts.toTypedArray())
    return action
  }

  private fun message(bundle: String?, key: String): String? {
    if (bundle == null) return null
    return runCatching { ResourceBundle.getBundle(bundle).getString(key) }.getOrNull()
  }

  override fun getId(action: AnAction): String? = synchronized(this) { actions.entries.firstOrNull { it.value === action }?.key }

  /**
   * Place, group and orientation are ignored and an empty panel comes back, so no action buttons
   * appear, unlike the IDE's toolbar, which shows the group's actions.
   */
  override fun createActionToolbar(place: String, group: ActionGroup, horizontal: Boolean): ActionToolbar =
    SimpleActionToolbar()

  private fun childElements(e: Element): List<Element> =
    (0 until e.childNodes.length).mapNotNull { e.childNodes.item(it) as? Element }
}

class SimpleActionToolbar : ActionToolbar {
  private val panel = JPanel()
  private var target: JComponent? = null

  override fun getComponent(): JComponent = panel

  override fun getTargetComponent(): JComponent? = target

  override fun setTargetComponent(component: JComponent?) {
    target = component
  }
}
