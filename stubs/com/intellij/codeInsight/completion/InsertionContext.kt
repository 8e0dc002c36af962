// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
class InsertionContext(val editor: Editor, val file: PsiFile?, val startOffset: Int, tailOffset: Int) {
  val document: Document get() = editor.document
  val project: Project? get() = editor.project
  var tailOffset: Int = tailOffset
    private set
  private val listener = object : DocumentListener {
    override fun documentChanged(event: DocumentEvent) {
      if (event.offset <= this@InsertionContext.tailOffset) {
        this@InsertionContext.tailOffset += event.newFragment.length - event.oldFragment.length
      }
    }
  }
  init {
    document.addDocumentListener(listener)
  }
}
