// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.event
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.*
import java.util.*
class CaretEvent(val caret: Caret) : EventObject(caret) {
  val editor: Editor get() = caret.editor
}
interface CaretListener : EventListener {
  fun caretPositionChanged(event: CaretEvent) {}
}
class DocumentEvent(val document: Document, val offset: Int, val oldFragment: CharSequence, val newFragment: CharSequence) : EventObject(document)
interface DocumentListener : EventListener {
  fun documentChanged(event: DocumentEvent) {}
}
interface EditorEventMulticaster {
  fun addDocumentListener(listener: DocumentListener, parentDisposable: Disposable)
  fun addCaretListener(listener: CaretListener, parentDisposable: Disposable)
}
