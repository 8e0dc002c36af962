/*
 * Hooks notebook editors into the debugger. When an editor opens, it refreshes the highlighters of
 * existing Jupyter line breakpoints and then starts listening for edits. onEditorCreated casts the
 * Jupyter editor to TextEditor and hands it to initDebuggerListener, which calls
 * updateBreakpointsUI first and then subscribes to document changes. On each change,
 * JupyterAutoBreakpointHelper is asked to add a breakpoint to the cell that JupyterDebugTracker
 * has saved for this notebook. The editor is the listener's parent disposable, so the listener is
 * removed when the editor is disposed.
 */
package com.intellij.jupyter.py.debugger

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.editor.JupyterEditorCustomizer
import com.intellij.jupyter.core.jupyter.editor.JupyterFileEditor
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl

/**
 * Customizes the editor to make it work with debugger
 */
class DebugJupyterEditorCustomizer : JupyterEditorCustomizer {

    override fun onEditorCreated(
        project: Project,
        jupyterFileEditor: JupyterFileEditor,
        virtualFile: BackedNotebookVirtualFile
    ) {
        // The cast throws ClassCastException if the Jupyter editor is not a TextEditor.
        val textEditor = jupyterFileEditor as TextEditor
        initDebuggerListener(project, textEditor, virtualFile)
    }

    private fun initDebuggerListener(project: Project, editor: TextEditor, notebookSourceFile: BackedNotebookVirtualFile) {
        // Refreshing breakpoint highlighters
        updateBreakpointsUI(project, notebookSourceFile)

        // Adding breakpoints on code change
        editor.editor.document.addDocumentListener(object : DocumentListener {
            override fun documentChanged(event: DocumentEvent) {
                JupyterAutoBreakpointHelper.addBreakpointToCellIfNeeded(
                    JupyterDebugTracker.instance(project).getSavedIntervalPointer(notebookSourceFile),
                    project,
                    notebookSourceFile
                )
            }
        }, editor)
    }

    private fun updateBreakpointsUI(project: Project, notebookSourceFile: BackedNotebookVirtualFile) {
        val breakpointManager: XBreakpointManagerImpl = XDebuggerManager.getInstance(project).breakpointManager as XBreakpointManagerImpl
        val lineBreakpointManager = breakpointManager.lineBreakpointManager
        // Breakpoints are looked up on the origin file's document; if no document is available,
        // nothing is refreshed.
        val document = FileDocumentManagerImpl.getInstance().getDocument(notebookSourceFile.originFile) ?: return
        lineBreakpointManager.getDocumentBreakpoints(document).forEach { breakpoint -> // should iterate over concrete document
            if (breakpoint.type.id != JupyterLineBreakpointType.ID) {
                return@forEach
            }
            // The old highlighter is disposed before updateUI so that the breakpoint is drawn
            // afresh instead of keeping a stale marker.
            breakpoint.highlighter?.dispose()
            breakpoint.updateUI()
        }
    }

}
