// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.jupyter.core.jackson
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.client.status.JupyterConnectionStatus
import com.intellij.jupyter.core.jupyter.connections.session.KernelStartupOptions
import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec
import com.intellij.notebooks.core.remote.JupyterRemotePath
import com.intellij.notebooks.jupyter.core.jupyter.preview.addPathSegment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpRequest.BodyPublishers.ofString
import java.net.http.HttpResponse
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

open class JupyterServer(val connectionParameters: JupyterConnectionParameters) {
  @Volatile var kernels: List<JupyterKernelSpec>? = null
  @Volatile var defaultKernel: JupyterKernelSpec? = null
  open val client by lazy { JupyterServerClient(this) }
}

data class JupyterSessionData(val sessionId: String, val kernelId: String, val path: String)

open class JupyterServerClient(val server: JupyterServer) {
  val fileContentsApi by lazy { JupyterFileContentsApi(this) }

  internal suspend fun send(path: String, method: String = "GET", body: Any? = null): HttpResponse<String> = withContext(Dispatchers.IO) {
    val builder = HttpRequest.newBuilder(server.connectionParameters.uri.addPathSegment(path))
      .method(method, body?.let { ofString(jackson.writeValueAsString(it)) } ?: HttpRequest.BodyPublishers.noBody())
      .header("Content-Type", "application/json").timeout(Duration.ofSeconds(30))
    server.connectionParameters.token?.takeIf { it.isNotEmpty() }?.let { builder.header("Authorization", "token $it") }
    HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build().send(builder.build(), HttpResponse.BodyHandlers.ofString())
  }

  internal suspend fun sendOk(path: String, method: String = "GET", body: Any? = null): JsonNode {
    val response = send(path, method, body)
    check(response.statusCode() in 200..299) { "$method $path answered ${response.statusCode()}: ${response.body()}" }
    return jackson.readTree(response.body())
  }

  open suspend fun connect(): JupyterConnectionStatus =
    try { updateKernelLists(); JupyterConnectionStatus.Success() } catch (e: Exception) { JupyterConnectionStatus.Failed(e) }

  open suspend fun updateKernelLists() {
    val root = sendOk("api/kernelspecs")
    val specs = root["kernelspecs"]?.properties()?.map { (name, node) ->
      val spec = node["spec"]
      JupyterKernelSpec(node["name"]?.asText() ?: name, spec?.get("display_name")?.asText(), spec?.get("language")?.asText(), spec?.get("metadata") as? ObjectNode)
    }.orEmpty()
    server.kernels = specs
    server.defaultKernel = root["default"]?.asText()?.let { name -> specs.firstOrNull { it.name == name } }
  }

  open suspend fun getKernelSpec(name: String): JupyterKernelSpec {
    if (server.kernels == null) updateKernelLists()
    return server.kernels?.firstOrNull { it.name == name } ?: JupyterKernelSpec(name)
  }

  open suspend fun createSessionData(kernelName: String, options: KernelStartupOptions): JupyterSessionData {
    val path = options.notebookPath.toString().replace('\\', '/')
    val root = sendOk("api/sessions", "POST", mapOf("path" to path, "name" to (options.notebookPath.fileName?.toString() ?: path),
                                                    "type" to "notebook", "kernel" to mapOf("name" to kernelName)))
    return JupyterSessionData(root["id"]?.asText() ?: "", root["kernel"]?.get("id")?.asText() ?: "", root["path"]?.asText() ?: path)
  }
}

open class JupyterFileContentsApi(private val client: JupyterServerClient) {
  open suspend fun hasNode(path: JupyterRemotePath) = getFileNode(path, false) != null

  open suspend fun getFileNode(path: JupyterRemotePath, withContent: Boolean): JsonNode? {
    val response = client.send("api/contents/${path.path}?content=${if (withContent) 1 else 0}")
    return if (response.statusCode() == 200) jackson.readTree(response.body()) else null
  }

  open fun invalidateForPath(path: JupyterRemotePath) {}

  open suspend fun uploadFile(path: JupyterRemotePath, bytes: ByteArray) {
    client.sendOk("api/contents/${path.path}", "PUT", mapOf("type" to "file", "format" to "base64", "name" to path.path.substringAfterLast('/'),
                                                           "path" to path.path, "content" to java.util.Base64.getEncoder().encodeToString(bytes)))
  }
}

class JupyterServers {
  private val servers = ConcurrentHashMap<JupyterConnectionParameters, JupyterServer>()
  fun registerServer(server: JupyterServer) { servers[server.connectionParameters] = server }
  fun getCachedServer(parameters: JupyterConnectionParameters) = servers[parameters]
  fun getOrCreateServer(parameters: JupyterConnectionParameters): JupyterServer = servers.computeIfAbsent(parameters) { JupyterServer(it) }
  fun findByAuthority(authority: String) = servers.values.firstOrNull { it.connectionParameters.config?.authority == authority }

  companion object {
    private val instance = JupyterServers()
    fun getInstance() = instance
  }
}
