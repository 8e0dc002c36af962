// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import javax.swing.Icon
object Messages {
  const val OK = 0
  const val CANCEL = 2
  data class Request(val kind: String, val title: String?, val message: String?, val options: List<String?>)
  private val answers = ArrayDeque<Int>()
  private val requests = mutableListOf<Request>()
  @Synchronized fun queueAnswer(answer: Int) = answers.addLast(answer)
  @Synchronized fun getRequests() = requests.toList()
  @Synchronized fun clear() {
    answers.clear()
    requests.clear()
  }
  /**
   * No dialog appears: each call is recorded and gets the next queued answer, or the cancel value
   * when none is queued, while IntelliJ waits for the user.
   */
  @Synchronized private fun ask(kind: String, title: String?, message: String?, options: List<String?>, cancelled: Int): Int {
    requests.add(Request(kind, title, message, options))
    return answers.removeFirstOrNull() ?: cancelled
  }
  fun getOkButton() = "OK"
  fun getCancelButton() = "Cancel"
  fun getQuestionIcon() = AllIcons.General.QuestionDialog
  fun showOkCancelDialog(project: Project?, message: String?, title: String?, okText: String?, cancelText: String?, icon: Icon?) =
    ask("okCancel", title, message, listOf(okText, cancelText), CANCEL)
  fun showChooseDialog(project: Project?, message: String?, title: String?, icon: Icon?, values: Array<out String?>, initialValue: String?) =
    ask("choose", title, message, values.toList(), -1)
  fun showInfoMessage(project: Project?, message: String?, title: String?) { ask("info", title, message, listOf("OK"), OK) }
  fun showErrorDialog(project: Project?, message: String?, title: String?) { ask("error", title, message, listOf("OK"), OK) }
}
