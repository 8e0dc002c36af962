package com.intellij.jupyter.py.connections.managed

import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages

/**
 * Asks the user which of [kernels] the notebook should run on; null when the user cancels or there
 * is nothing to choose. Runs on the event thread, as every dialog does.
 */
fun selectedKernel(project: Project, kernels: List<JupyterKernelSpec>): JupyterKernelSpec? {
  // No dialog for an empty list; names.first() below would throw on it.
  if (kernels.isEmpty()) return null
  val names = kernels.map { it.name }.toTypedArray()
  val chosenIndex = Messages.showChooseDialog(
    project,
    JupyterPyBundle.message("jupyter.kernel.choose.message"),
    JupyterPyBundle.message("jupyter.kernel.choose.title"),
    Messages.getQuestionIcon(),
    names,
    names.first()
  )
  // getOrNull turns any index outside the list, as a cancelled dialog gives, into null.
  return kernels.getOrNull(chosenIndex)
}
