/*
 * Holds one PythonNotebookEnvironmentStateManager per backed notebook file of a project, in a
 * concurrent map. Adding creates a manager only for Python notebooks and overwrites any manager
 * already stored for that file. Removal and lookup are plain map operations, so lookup returns
 * null for non-Python or unregistered notebooks. JupyterEnvironmentStore reads a manager's
 * variables view through getEnvironmentStateManager.
 */
package com.intellij.jupyter.py.environment.stores

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.environment.PythonNotebookEnvironmentStateManager
import com.intellij.jupyter.py.helper.isPyNotebook
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.PROJECT)
internal class PythonEnvironmentStateManagersStore(
  private val project: Project,
) {
  /**
   * Keyed by the backed file itself, unlike JupyterEnvironmentStore, which keys by origin file.
   */
  private val environmentStateManagers = ConcurrentHashMap<BackedNotebookVirtualFile, PythonNotebookEnvironmentStateManager>()

  fun addEnvironmentStateManager(
    backedNotebookVirtualFile: BackedNotebookVirtualFile,
  ) {
    // Non-Python notebooks are skipped silently.
    if (!backedNotebookVirtualFile.isPyNotebook) return

    // A manager already stored for this file is replaced without further handling here.
    environmentStateManagers[backedNotebookVirtualFile] = PythonNotebookEnvironmentStateManager(project, backedNotebookVirtualFile)
  }

  fun removeEnvironmentStateManager(backedNotebookVirtualFile: BackedNotebookVirtualFile) {
    environmentStateManagers.remove(backedNotebookVirtualFile)
  }

  fun getEnvironmentStateManager(backedNotebookVirtualFile: BackedNotebookVirtualFile): PythonNotebookEnvironmentStateManager? {
    return environmentStateManagers[backedNotebookVirtualFile]
  }

  companion object {
    fun getInstance(project: Project): PythonEnvironmentStateManagersStore {
      return project.service()
    }
  }
}
