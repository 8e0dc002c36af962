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
import kotlinx.coroutines.*
import java.net.URI
import java.net.http.*
import java.net.http.HttpRequest.BodyPublishers.ofString
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

open class JupyterServer(val connectionParameters: JupyterConnectionParameters) {
  @Volatile var kernels: List<JupyterKernelSpec>? = null
  @Volatile var defaultKernel: JupyterKernelSpec? = null
  open val client by lazy { JupyterServerClient(this) }
}
data class JupyterSessionData(val sessionId: String, val kernelId: String, val path: String)
open class JupyterServerClient(val server: JupyterServer) {
  val fileContentsApi by lazy { JupyterFileContentsApi(this) }
  internal suspend fun send(path: String, method: String = "GET", body: Any? = null, query: String = "", ok: Boolean = true) = withContext(Dispatchers.IO) {
    val builder = HttpRequest.newBuilder(URI("${server.connectionParameters.uri.addPathSegment(path)}$query")).method(method, body?.let { ofString(jackson.writeValueAsString(it)) } ?: HttpRequest.BodyPublishers.noBody()).header("Content-Type", "application/json")
    server.connectionParameters.token?.takeIf { it.isNotEmpty() }?.let { builder.header("Authorization", "token $it") }
    val response = HttpClient.newHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString())
    check(!ok || response.statusCode() in 200..299) { "$method $path answered ${response.statusCode()}: ${response.body()}" }
    response.body().takeIf { response.statusCode() in 200..299 }
  }
  open suspend fun connect(): JupyterConnectionStatus =
    try { updateKernelLists(); JupyterConnectionStatus.Success() } catch (e: Exception) { JupyterConnectionStatus.Failed(e) }
  open suspend fun updateKernelLists() {
    val root = jackson.readTree(send("api/kernelspecs"))
    val specs = root["kernelspecs"]?.properties()?.map { (name, node) -> node["spec"].let {
      JupyterKernelSpec(node["name"]?.asText() ?: name, it?.get("display_name")?.asText(), it?.get("language")?.asText(), it?.get("metadata") as? ObjectNode) } }.orEmpty()
    server.kernels = specs
    server.defaultKernel = specs.firstOrNull { it.name == root["default"]?.asText() }
  }
  open suspend fun getKernelSpec(name: String): JupyterKernelSpec {
    if (server.kernels == null) updateKernelLists()
    return server.kernels?.firstOrNull { it.name == name } ?: JupyterKernelSpec(name)
  }
  open suspend fun createSessionData(kernelName: String, options: KernelStartupOptions): JupyterSessionData {
    val path = options.notebookPath.toString().replace('\\', '/')
    val name = options.notebookPath.fileName?.toString() ?: path
    val root = jackson.readTree(send("api/sessions", "POST", mapOf("path" to path, "name" to name, "type" to "notebook", "kernel" to mapOf("name" to kernelName))))
    return JupyterSessionData(root["id"]?.asText() ?: "", root["kernel"]?.get("id")?.asText() ?: "", root["path"]?.asText() ?: path)
  }
}
open class JupyterFileContentsApi(private val client: JupyterServerClient) {
  open suspend fun hasNode(path: JupyterRemotePath) = getFileNode(path, false) != null
  open suspend fun getFileNode(path: JupyterRemotePath, withContent: Boolean): JsonNode? =
    client.send("api/contents/${path.path}", query = "?content=${if (withContent) 1 else 0}", ok = false)?.let(jackson::readTree)
  open fun invalidateForPath(path: JupyterRemotePath) {}
  open suspend fun uploadFile(path: JupyterRemotePath, bytes: ByteArray) = path.path.let {
    client.send("api/contents/$it", "PUT", mapOf("type" to "file", "format" to "base64", "name" to it.substringAfterLast('/'), "path" to it, "content" to Base64.getEncoder().encodeToString(bytes)))
  }
}
object JupyterServers {
  private val servers = ConcurrentHashMap<JupyterConnectionParameters, JupyterServer>()
  fun registerServer(server: JupyterServer) { servers[server.connectionParameters] = server }
  fun getCachedServer(parameters: JupyterConnectionParameters) = servers[parameters]
  fun getOrCreateServer(parameters: JupyterConnectionParameters): JupyterServer = servers.computeIfAbsent(parameters) { JupyterServer(it) }
  fun findByAuthority(authority: String) = servers.values.firstOrNull { it.connectionParameters.config?.authority == authority }
  fun getInstance() = this
}
