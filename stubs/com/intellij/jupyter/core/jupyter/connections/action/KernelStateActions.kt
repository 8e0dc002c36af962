// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.action

import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterKernelState
import com.intellij.jupyter.core.jupyter.helper.notebookFile
import com.intellij.openapi.actionSystem.AnActionEvent

fun AnActionEvent.getKernelState(): JupyterKernelState =
  JupyterExecutionManager.getInstance(project ?: return JupyterKernelState.NOT_STARTED, notebookFile ?: return JupyterKernelState.NOT_STARTED).kernelState
