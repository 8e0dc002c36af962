// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.core

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.jupyter.core.jackson
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterOutput
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult

class JupyterKernelReply(
  val result: JupyterTaskExecutorResult = JupyterTaskExecutorResult.FinishedSuccessfully,
  val outputs: List<JupyterOutput> = emptyList(),
  val content: JsonNode? = null,
) {
  companion object {
    @JvmStatic
    fun text(text: String): JupyterKernelReply = JupyterKernelReply(outputs = listOf(JupyterOutput("stream", text)))

    @JvmStatic
    fun content(json: String): JupyterKernelReply = JupyterKernelReply(content = jackson.readTree(json))

    @JvmStatic
    fun failed(reason: String): JupyterKernelReply = JupyterKernelReply(JupyterTaskExecutorResult.Failed(reason))

    @JvmStatic
    fun aborted(): JupyterKernelReply = JupyterKernelReply(JupyterTaskExecutorResult.Aborted)

    @JvmStatic
    fun success(): JupyterKernelReply = JupyterKernelReply()
  }
}
