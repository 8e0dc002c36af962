package com.intellij.jupyter.py.variables.inline

import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.jupyter.py.environment.stores.JupyterEnvironmentStore
import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keeps the runtime inline values of the project's notebooks in step with edits: after a change of a
 * notebook's document, the notebook's inline values are computed again, so values follow the names
 * as they are typed, moved or removed.
 */
@Service(Service.Level.PROJECT)
internal class JupyterRuntimeInlayValuesListener(private val project: Project) : Disposable {
  /**
   * Guards the subscription. compareAndSet lets only the first of concurrent calls subscribe.
   */
  private val isListening = AtomicBoolean(false)

  /**
   * Subscribes once for the project's lifetime; later calls do nothing.
   */
  fun startListening() {
    if (!isListening.compareAndSet(false, true)) return
    // This service is the parent disposable, so the listener is removed when the service is
    // disposed.
    EditorFactory.getInstance().eventMulticaster.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        onDocumentChanged(event)
      }
    }, this)
  }

  private fun onDocumentChanged(event: DocumentEvent) {
    // Document events may still arrive while the project is closing.
    if (project.isDisposed) return
    // Every open editor of the document leads to the same notebook, so the first one is enough.
    val notebookFile = EditorFactory.getInstance().getEditors(event.document, project)
                         .firstNotNullOfOrNull { it.getNotebookFileOrNull() } ?: return
    // A notebook with no value worth showing (no variables yet, or only classes, functions and
    // modules) has no inline values an edit could move.
    val frameVariables = JupyterEnvironmentStore.getInstance(project).getFrameVariables(notebookFile.file) ?: return
    if (JupyterFrameValues.filterFrameVars(frameVariables).isEmpty()) return
    // When the notebook has no environment state manager, nothing is updated.
    PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(notebookFile)?.updateRuntimeInlineValues()
  }

  override fun dispose() {
    // Reset on disposal, when the listener is removed together with this service.
    isListening.set(false)
  }

  companion object {
    fun getInstance(project: Project): JupyterRuntimeInlayValuesListener = project.service()
  }
}
