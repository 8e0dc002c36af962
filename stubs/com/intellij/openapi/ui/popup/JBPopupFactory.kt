// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui.popup
import com.intellij.openapi.actionSystem.*
import java.awt.Component
class JBPopupFactory {
  enum class ActionSelectionAid
  private val choices = ArrayDeque<String>()
  private val shown = mutableListOf<ActionGroupPopup>()
  @Synchronized fun queueChoice(actionText: String) = choices.addLast(actionText)
  @Synchronized fun getShownPopups() = shown.toList()
  /**
   * The selection aid and showDisabledActions arguments are ignored here.
   */
  fun createActionGroupPopup(title: String?, actionGroup: ActionGroup, dataContext: DataContext, selectionAidMethod: ActionSelectionAid?,
                             showDisabledActions: Boolean, actionPlace: String?): ListPopup = ActionGroupPopup(title, actionGroup, dataContext, actionPlace ?: "popup")
  inner class ActionGroupPopup(val title: String?, val actionGroup: ActionGroup, private val dataContext: DataContext, private val place: String) : ListPopup {
    private var disposed = false
    fun getActions(): List<AnAction> = mutableListOf<AnAction>().also { collect(actionGroup, it) }
    private fun collect(group: ActionGroup, result: MutableList<AnAction>) {
      for (child in group.getChildren(AnActionEvent.createFromDataContext(place, null, dataContext))) when {
        child is Separator -> {}
        child is ActionGroup && !child.isPopup -> collect(child, result)
        else -> result.add(child)
      }
    }
    // Nothing is drawn: it records the popup, takes the next queued action text, runs the first
    // action whose text matches, then closes, while IntelliJ shows a list and waits for a pick.
    private fun show() {
      val choice = synchronized(this@JBPopupFactory) {
        shown.add(this)
        choices.removeFirstOrNull()
      }
      if (choice != null) for (action in getActions()) {
        val event = AnActionEvent.createFromAnAction(action, null, place, dataContext)
        action.update(event)
        if (choice == (event.presentation.text ?: action.templateText)) {
          action.actionPerformed(event)
          break
        }
      }
      disposed = true
    }
    override fun showUnderneathOf(component: Component) = show()
    override fun cancel() { disposed = true }
    override fun isVisible() = false
    override fun isDisposed() = disposed
    override fun dispose() { disposed = true }
  }
  companion object {
    private val instance = JBPopupFactory()
    @JvmStatic fun getInstance() = instance
  }
}
