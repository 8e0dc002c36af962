// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.core

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.jupyter.core.jackson
import com.intellij.jupyter.core.jupyter.connections.exceptions.JupyterExecutionException
import com.intellij.jupyter.core.jupyter.connections.execution.*
import com.intellij.jupyter.core.jupyter.connections.execution.message.*
import kotlin.time.Duration

private fun JupyterNotebookSession.request(type: String, vararg fields: Pair<String, Any>): Result<JsonNode?> = sendRequest(type, jackson.valueToTree(mapOf(*fields))).run {
  if (result == JupyterTaskExecutorResult.FinishedSuccessfully) Result.success(content)
  else result.failure()
}
suspend fun JupyterNotebookSession.sendCompleteRequestAndWaitReply(code: String, cursorPos: Int) =
  request("complete_request", "code" to code, "cursor_pos" to cursorPos).map { JupyterCompleteReplyMessage.fromContent(it ?: jackson.createObjectNode()) }
/**
 * timeout is ignored: the stub session answers at once from queued replies, without waiting on a
 * kernel.
 */
suspend fun JupyterNotebookSession.sendKernelInfoRequestAndWaitReply(timeout: Duration? = null) =
  request("kernel_info_request").map { JupyterMessage("kernel_info_reply", it ?: jackson.createObjectNode().put("status", "ok")) }
internal fun <T> JupyterTaskExecutorResult.failure() = Result.failure<T>(JupyterExecutionException((this as? JupyterTaskExecutorResult.Failed)?.reason ?: "Aborted"))
class JupyterKernelReply(val result: JupyterTaskExecutorResult = JupyterTaskExecutorResult.FinishedSuccessfully, val outputs: List<JupyterOutput> = emptyList(),
    val content: JsonNode? = null) {
  companion object {
    @JvmStatic fun text(text: String) = JupyterKernelReply(outputs = listOf(JupyterOutput("stream", text)))
    @JvmStatic fun content(json: String) = JupyterKernelReply(content = jackson.readTree(json))
    fun failed(reason: String) = JupyterKernelReply(JupyterTaskExecutorResult.Failed(reason))
    @JvmStatic fun success() = JupyterKernelReply()
  }
}
