package com.intellij.jupyter.py.utils

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.psi.JupyterPyDialect
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

/**
 * The Python tree of the notebook: the [JupyterPyDialect] file of the notebook's view provider, null
 * when the notebook has no view provider or no Python tree. Callers hold a read action.
 */
fun getPythonJupyterPsiFile(project: Project, file: BackedNotebookVirtualFile): PsiFile? {
  // Null when the file has no view provider.
  val viewProvider = PsiManager.getInstance(project).findViewProvider(file.file) ?: return null
  // Null when the provider builds no tree of JupyterPyDialect.
  return viewProvider.getPsi(JupyterPyDialect)
}
