// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.impl
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.event.*
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList
class EditorEventMulticasterImpl : EditorEventMulticaster {
  private val documentListeners = CopyOnWriteArrayList<DocumentListener>()
  private val caretListeners = CopyOnWriteArrayList<CaretListener>()
  override fun addDocumentListener(listener: DocumentListener, parentDisposable: Disposable) {
    documentListeners.add(listener)
    Disposer.register(parentDisposable) { documentListeners.remove(listener) }
  }
  override fun addCaretListener(listener: CaretListener, parentDisposable: Disposable) {
    caretListeners.add(listener)
    Disposer.register(parentDisposable) { caretListeners.remove(listener) }
  }
  fun documentChanged(event: DocumentEvent) = documentListeners.forEach { it.documentChanged(event) }
  fun caretPositionChanged(event: CaretEvent) = caretListeners.forEach { it.caretPositionChanged(event) }
}
