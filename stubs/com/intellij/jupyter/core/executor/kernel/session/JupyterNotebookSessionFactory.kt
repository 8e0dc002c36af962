// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor.kernel.session

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface JupyterNotebookSessionFactory {
  suspend fun checkIsSupported(file: BackedNotebookVirtualFile, project: Project): Boolean
  suspend fun buildSession(project: Project, file: BackedNotebookVirtualFile): JupyterNotebookSession
  companion object { val EP_NAME = ExtensionPointName<JupyterNotebookSessionFactory>("com.intellij.jupyter.core.notebookSessionFactory") }
}
