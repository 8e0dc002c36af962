// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.notebooks.jupyter.core.icons.JupyterCoreIcons
import javax.swing.Icon

data class JupyterMessage(val msgType: String, val messageContent: JsonNode)

data class JupyterCompleteType(val text: String, val type: String?, val signature: String = "")

data class JupyterCompleteReplyMessage(val matches: List<String>, val typesExperimental: List<JupyterCompleteType>?) {
  companion object {
    fun fromContent(content: JsonNode): JupyterCompleteReplyMessage {
      val matches = content["matches"]?.map { it.asText() }.orEmpty()
      val types = content["metadata"]?.get("_jupyter_types_experimental")?.map {
        JupyterCompleteType(it["text"]?.asText() ?: "", it["type"]?.asText(), it["signature"]?.asText() ?: "")
      }
      return JupyterCompleteReplyMessage(matches, types)
    }
  }
}

enum class JupyterKernelState { NOT_STARTED, STARTING, IDLE, BUSY, DEAD }

fun getIconForKernelState(state: JupyterKernelState?): Icon = when (state) {
  JupyterKernelState.IDLE -> JupyterCoreIcons.KernelIdle
  JupyterKernelState.BUSY, JupyterKernelState.STARTING -> JupyterCoreIcons.KernelBusy
  JupyterKernelState.DEAD -> JupyterCoreIcons.KernelDead
  JupyterKernelState.NOT_STARTED, null -> JupyterCoreIcons.KernelNotStarted
}

@JvmName("iconForKernelState")
fun JupyterKernelState?.getIconForKernelState(): Icon = getIconForKernelState(this)
