// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.notebooks.jupyter.core.icons.JupyterCoreIcons
import javax.swing.Icon

data class JupyterMessage(val msgType: String, val messageContent: JsonNode)
data class JupyterCompleteType(val text: String, val type: String?, val signature: String = "")
data class JupyterCompleteReplyMessage(val matches: List<String>, val typesExperimental: List<JupyterCompleteType>?) {
  companion object {
    fun fromContent(content: JsonNode) = JupyterCompleteReplyMessage(content["matches"]?.map { it.asText() }.orEmpty(),
      content["metadata"]?.get("_jupyter_types_experimental")?.map { JupyterCompleteType(it["text"]?.asText() ?: "", it["type"]?.asText(), it["signature"]?.asText() ?: "") })
  }
}
enum class JupyterKernelState { NOT_STARTED, IDLE }
fun getIconForKernelState(state: JupyterKernelState?): Icon = if (state == JupyterKernelState.IDLE) JupyterCoreIcons.KernelIdle else JupyterCoreIcons.KernelNotStarted
@JvmName("iconForKernelState")
fun JupyterKernelState?.getIconForKernelState() = getIconForKernelState(this)
