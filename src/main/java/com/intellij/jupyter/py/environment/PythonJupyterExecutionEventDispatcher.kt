/*
 * Routes Jupyter execution and editor events to the per-notebook Python environment state manager.
 * Each handler looks the manager up in the project-level store by notebook virtual file, and it
 * does nothing when none is registered. Debug cell tasks bracket a debug phase: `debugStart` runs
 * on start and `debugEnd` on stop, before the general `taskStopped` update. Deleting a session
 * notifies the manager and then removes it from the store.
 */
package com.intellij.jupyter.py.environment

import com.intellij.jupyter.core.editor.NotebookEditorCreatedCallback
import com.intellij.jupyter.core.executor.JupyterExecutionListener
import com.intellij.jupyter.core.executor.cell.JupyterCellTask
import com.intellij.jupyter.core.executor.task.JupyterExecutionTask
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.jupyter.py.debugger.JupyterDebugCellTask
import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import com.intellij.openapi.editor.Editor

internal class PythonJupyterExecutionEventDispatcher : JupyterExecutionListener, NotebookEditorCreatedCallback {
    override suspend fun sessionDeleted(session: JupyterNotebookSession) {
        val project = session.project
        val virtualFile = session.virtualFile
        val environmentStateManager =
            PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(virtualFile)

        // Notification comes before removal so the manager can react while it is still registered;
        // a later lookup for this file returns nothing.
        environmentStateManager?.sessionDeleted()
        PythonEnvironmentStateManagersStore.getInstance(project).removeEnvironmentStateManager(virtualFile)
    }

    override suspend fun taskStopped(task: JupyterExecutionTask, executorResult: JupyterTaskExecutorResult) {
        val project = task.project ?: return
        val virtualFile = task.notebookVirtualFile

        // Only cell tasks affect environment state; other execution tasks are ignored.
        if (task !is JupyterCellTask) return

        val environmentStateManager =
            PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(virtualFile)

        // The debug phase is closed before `taskStopped`, so the stop handling sees the manager
        // already out of debug mode.
        if (task is JupyterDebugCellTask && environmentStateManager != null) {
            environmentStateManager.debugEnd()
        }

        environmentStateManager?.taskStopped(executorResult)
    }

    override suspend fun taskStarted(task: JupyterExecutionTask) {
        val project = task.project ?: return
        val virtualFile = task.notebookVirtualFile

        // Plain cell tasks need no start handling; only debug runs switch the manager into debug
        // mode.
        if (task !is JupyterDebugCellTask) return

        val environmentStateManager =
            PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(virtualFile)

        environmentStateManager?.debugStart()
    }

    override fun editorCreated(editor: Editor) {
        val project = editor.project ?: return
        // Editors that are not notebook editors have no notebook file and are skipped.
        val virtualFile = getNotebookFileOrNull(editor) ?: return
        val environmentStateManager = PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(virtualFile)

        // A newly created editor has not shown any inline values yet, so they are refreshed from
        // the existing manager state.
        environmentStateManager?.updateRuntimeInlineValues()
    }
}
