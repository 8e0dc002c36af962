/*
 * Draws inline runtime values into a notebook editor without a real debug session.
 * updateInlineValues reads the kernel's frame variables from the environment store, filters them
 * through JupyterFrameValues, clears old inlays and walks the notebook's Python PSI file with
 * JupyterInlineValueVisitor to add new ones. Refreshes come from callers, from caret moves to
 * another line unless the mode covers the entire notebook, and from settings changes. Disposing
 * the editor disposes this handler, which clears the inlays. Nothing is drawn while inline values
 * are off, the licence is unpaid, or the notebook is under a debug session.
 */
package com.intellij.jupyter.py.variables.inline

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.editor.settings.JUPYTER_SETTINGS_TOPIC
import com.intellij.jupyter.core.editor.settings.JupyterSettings
import com.intellij.jupyter.core.editor.settings.JupyterSettingsChangeListener
import com.intellij.jupyter.core.editor.settings.JupyterShowInlineValuesSettingMode
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionManager
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterDebugSessionPath
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterRuntimeInlineValueRenderer
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchEdt
import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.jupyter.core.premium.JupyterLicence
import com.intellij.jupyter.py.environment.stores.JupyterEnvironmentStore
import com.intellij.jupyter.py.utils.getPythonJupyterPsiFile
import com.intellij.notebooks.visualization.ui.ProgressStatus
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.MessageBusConnection
import com.intellij.xdebugger.impl.inline.InlineDebugRenderer
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner
import java.util.Collections
import java.util.WeakHashMap

internal class JupyterRuntimeInlineValuesHandler(private val project: Project,
                                                 private val backedNotebookVirtualFile: BackedNotebookVirtualFile,
                                                 private val jupyterEditor: EditorImpl) : Disposable {
  /**
   * Handed to every JupyterInlineValueVisitor as its debug session argument.
   */
  private val mockDebugSession = MockDebugSessionForJupyterRuntime(project, backedNotebookVirtualFile.file)
  private val jupyterEnvironmentStore = JupyterEnvironmentStore.getInstance(project)
  private val settings = JupyterSettings.getInstance()
  private val caretListener: CaretListener = createCaretListener()
  /**
   * Connected with this handler as parent, so the settings subscription ends when the handler is
   * disposed.
   */
  private val connection: MessageBusConnection = project.messageBus.connect(this)

  // Last caret line per editor, so values are only refreshed when the caret moves to another line
  private val lastLineByEditor: MutableMap<Editor, Int> = Collections.synchronizedMap(WeakHashMap())

  init {
    // For an already disposed editor nothing is attached and the handler is not tied to the
    // editor's lifetime.
    if (!jupyterEditor.isDisposed) {
      JupyterRuntimeInlayValuesListener.getInstance(project).startListening()
      jupyterEditor.caretModel.addCaretListener(caretListener, this)
      subscribeToSettingsChanges()
      // Editor disposal cascades here, clearing inlays and dropping the caret listener registered
      // with this handler as parent.
      Disposer.register(jupyterEditor.disposable, this)
    }
  }

  fun updateInlineValues() {
    launchEdt {
      if (!shouldRender()) return@launchEdt
      // If the store has no variables for this file, the current inlays are left untouched.
      val newFrameVariables = jupyterEnvironmentStore.getFrameVariables(backedNotebookVirtualFile.file)
                              ?: return@launchEdt
      val jupyterFile = readAction {
        getPythonJupyterPsiFile(project, backedNotebookVirtualFile)
      } ?: return@launchEdt
      val scopeOwner = jupyterFile as? ScopeOwner ?: return@launchEdt
      val frameValues = JupyterFrameValues(scopeOwner).apply {
        update(newFrameVariables)
      }
      // Old inlays are cleared only once every input was found, so a failed lookup keeps the
      // previous values, and clearing before visiting avoids drawing duplicates.
      clearEditorInlays()
      val jupyterInlineValueVisitor =
        JupyterInlineValueVisitor(jupyterEditor, frameValues, mockDebugSession, settings.showInlineValuesMode)
      jupyterFile.accept(jupyterInlineValueVisitor)
    }
  }

  fun deleteInlineValues() {
    launchEdt {
      clearEditorInlays()
    }
  }

  private fun subscribeToSettingsChanges() {
    connection.subscribe(
      JUPYTER_SETTINGS_TOPIC,
      JupyterSettingsChangeListener { before, after ->
        if (project.isDisposed) return@JupyterSettingsChangeListener
        val showInlineValuesModeChanged = before.showInlineValuesMode != after.showInlineValuesMode
        // Refreshes only when values are on and either the mode changed or they were just switched
        // on; only switching them off clears the inlays, other settings changes leave them.
        val shouldUpdateInlineValues = after.showInlineValues && (showInlineValuesModeChanged || !before.showInlineValues)
        if (shouldUpdateInlineValues) {
          updateInlineValues()
        }
        else if (!after.showInlineValues) {
          clearEditorInlays()
        }
      })
  }

  private fun createCaretListener(): CaretListener {
    return object : CaretListener {
      override fun caretPositionChanged(event: CaretEvent) {
        val editor = event.editor as? EditorImpl ?: return
        if (!shouldRender()) return
        // In ENTIRE_NOTEBOOK mode caret moves trigger no refresh.
        if (settings.showInlineValuesMode == JupyterShowInlineValuesSettingMode.ENTIRE_NOTEBOOK) return
        val vf = editor.getNotebookFileOrNull() ?: return
        // Caret events from editors of other notebooks are ignored.
        if (vf != backedNotebookVirtualFile) return
        val lineIdx = event.caret.logicalPosition.line
        val previousLineIdx = lastLineByEditor[editor]
        if (previousLineIdx == null || previousLineIdx != lineIdx) {
          lastLineByEditor[editor] = lineIdx
          updateInlineValues()
        }
      }
    }
  }

  private fun clearEditorInlays() {
    val inlayModel = jupyterEditor.inlayModel
    for (cls in INLINE_INLAY_CLASSES) {
      // The range 0 to textLength spans the whole document, and both renderer classes are removed,
      // so inlays from either renderer disappear.
      for (inlay in inlayModel.getAfterLineEndElementsInRange(0, jupyterEditor.document.textLength, cls)) {
        Disposer.dispose(inlay)
      }
    }
  }

  private fun shouldRender(): Boolean {
    if (project.isDisposed) return false
    if (!settings.showInlineValues) return false
    if (JupyterLicence.isUnpaidVersion()) return false
    val debugSessionManager = JupyterDebugSessionManager.getInstance(project)
    // Runtime values are suppressed while a debug session covers this notebook.
    return !debugSessionManager.isSessionUnderDebug(JupyterDebugSessionPath(backedNotebookVirtualFile))
  }

  override fun dispose() {
    // Clearing is scheduled on the EDT rather than done inline.
    deleteInlineValues()
  }

  companion object {
    /**
     * Cell progress statuses treated as not executed; null is included so a cell with no status
     * counts too.
     */
    internal val NOT_EXECUTED_STATUSES = setOf(
      null,
      ProgressStatus.NOT_STARTED,
      ProgressStatus.QUEUED,
      ProgressStatus.CANCELLED,
    )

    /**
     * Inlay renderer classes that clearEditorInlays removes.
     */
    private val INLINE_INLAY_CLASSES = listOf(
      InlineDebugRenderer::class.java,
      JupyterRuntimeInlineValueRenderer::class.java,
    )
  }
}
