// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
abstract class DialogWrapper @JvmOverloads constructor(val project: Project?, canBeParent: Boolean = true) {
  var title: String = ""
  var contentPanel: JComponent? = null
    private set
  var exitCode: Int = CANCEL_EXIT_CODE
    private set
  val disposable: Disposable = Disposer.newDisposable("DialogWrapper")
  val isOK: Boolean get() = exitCode == OK_EXIT_CODE
  var isDisposed: Boolean = false
    private set
  protected open fun init() {
    contentPanel = createCenterPanel()
  }
  protected abstract fun createCenterPanel(): JComponent?
  protected open fun doOKAction() {
    close(OK_EXIT_CODE)
  }
  open fun doCancelAction() {
    close(CANCEL_EXIT_CODE)
  }
  fun close(exitCode: Int) {
    this.exitCode = exitCode
    if (!isDisposed) {
      isDisposed = true
      Disposer.dispose(disposable)
    }
  }
  fun show() {
    shown.add(this)
    val answer = answers.pollFirst()
    if (answer != null && answer(this)) doOKAction() else doCancelAction()
  }
  fun showAndGet(): Boolean {
    show()
    return isOK
  }
  companion object {
    const val OK_EXIT_CODE: Int = 0
    const val CANCEL_EXIT_CODE: Int = 1
    private val answers = ConcurrentLinkedDeque<(DialogWrapper) -> Boolean>()
    private val shown = CopyOnWriteArrayList<DialogWrapper>()
    @JvmStatic
    fun queueAnswer(answer: (DialogWrapper) -> Boolean) {
      answers.addLast(answer)
    }
    @JvmStatic
    val shownDialogs: List<DialogWrapper> get() = shown.toList()
  }
}
