// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.*
import javax.swing.JComponent
abstract class DialogWrapper(val project: Project?) {
  var title = ""
  var contentPanel: JComponent? = null
    private set
  val disposable = Disposer.newDisposable("DialogWrapper")
  var isOK = false
    private set
  protected open fun init() {
    contentPanel = createCenterPanel()
  }
  protected abstract fun createCenterPanel(): JComponent?
  protected open fun doOKAction() = close(true)
  open fun doCancelAction() = close(false)
  private fun close(ok: Boolean) {
    isOK = ok
    Disposer.dispose(disposable)
  }
  /**
   * Shows nothing: it uses the next queued answer, with none meaning Cancel, while IntelliJ blocks
   * on a modal dialog.
   */
  fun showAndGet(): Boolean {
    if (answers.pollFirst()?.invoke(this) == true) doOKAction() else doCancelAction()
    return isOK
  }
  companion object {
    private val answers = ConcurrentLinkedDeque<(DialogWrapper) -> Boolean>()
    @JvmStatic fun queueAnswer(answer: (DialogWrapper) -> Boolean) = answers.addLast(answer)
  }
}
