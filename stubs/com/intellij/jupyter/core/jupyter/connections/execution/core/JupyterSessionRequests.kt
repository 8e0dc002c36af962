// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.core

import com.intellij.jupyter.core.jackson
import com.intellij.jupyter.core.jupyter.connections.exceptions.JupyterExecutionException
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterCompleteReplyMessage
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage
import kotlin.time.Duration

suspend fun JupyterNotebookSession.sendCompleteRequestAndWaitReply(code: String, cursorPos: Int): Result<JupyterCompleteReplyMessage> {
  val content = jackson.createObjectNode().put("code", code).put("cursor_pos", cursorPos)
  val reply = sendRequest("complete_request", content)
  val failed = reply.result as? JupyterTaskExecutorResult.Failed
  if (failed != null || reply.result == JupyterTaskExecutorResult.Aborted) {
    return Result.failure(JupyterExecutionException(failed?.reason ?: "Aborted"))
  }
  return Result.success(JupyterCompleteReplyMessage.fromContent(reply.content ?: jackson.createObjectNode()))
}

suspend fun JupyterNotebookSession.sendKernelInfoRequestAndWaitReply(timeout: Duration? = null): Result<JupyterMessage> {
  val reply = sendRequest("kernel_info_request", jackson.createObjectNode())
  val failed = reply.result as? JupyterTaskExecutorResult.Failed
  if (failed != null || reply.result == JupyterTaskExecutorResult.Aborted) {
    return Result.failure(JupyterExecutionException(failed?.reason ?: "Aborted"))
  }
  return Result.success(JupyterMessage("kernel_info_reply", reply.content ?: jackson.createObjectNode().put("status", "ok")))
}
