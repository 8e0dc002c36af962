// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.settings.config

import java.net.URI
import java.util.UUID

sealed class JupyterServerConfig { abstract val id: String; abstract val name: String; abstract val isLocal: Boolean; abstract val authority: String }
enum class JupyterPythonExecutionMode(val optionName: String) { AUTO("Auto"), JUPYTERLAB("JupyterLab"), IPYKERNEL("IPython kernel") }
enum class JupyterAuthType(val title: String) { NOTEBOOK("Notebook"), HUB("Hub"), AWS_SAGE_MAKER("SageMaker") }
data class JupyterManagedServerConfig(override val id: String = UUID.randomUUID().toString(), override val name: String = "Managed server",
  val pythonExecutionMode: JupyterPythonExecutionMode = JupyterPythonExecutionMode.AUTO, val argv: String = "",
  val environmentVariables: Map<String, String> = emptyMap(), val password: String = "") : JupyterServerConfig() {
  override val isLocal get() = true
  override val authority get() = "managed-$id"
}
data class JupyterConfiguredServerConfig(override val id: String = UUID.randomUUID().toString(), override val name: String = "",
  val uri: URI = URI("http://127.0.0.1:8888"), val authType: JupyterAuthType = JupyterAuthType.NOTEBOOK, val token: String = "", val password: String = "",
  val username: String = "", val useSystemProxy: Boolean = false, val reconnectAutomatically: Boolean = true) : JupyterServerConfig() {
  override val isLocal get() = uri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]", "0.0.0.0")
  override val authority: String get() = uri.authority ?: uri.toString()
}
