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
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

/** A Jupyter server reached over HTTP at the connection's URL. */
open class JupyterServer(val connectionParameters: JupyterConnectionParameters) {
  /** The server's kernel specs, known after [JupyterServerClient.connect] (or set by a caller). */
  @Volatile
  var kernels: List<JupyterKernelSpec>? = null

  @Volatile
  var defaultKernel: JupyterKernelSpec? = null

  open val client: JupyterServerClient by lazy { JupyterServerClient(this) }
}

/** A kernel session the server created. */
data class JupyterSessionData(val sessionId: String, val kernelId: String, val path: String)

/** Talks to the server's REST API (`/api/kernelspecs`, `/api/sessions`, `/api/contents`) with the JDK HTTP client. */
open class JupyterServerClient(val server: JupyterServer) {
  private val http: HttpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build()

  val fileContentsApi: JupyterFileContentsApi by lazy { JupyterFileContentsApi(this) }

  private val baseUri: URI get() = server.connectionParameters.uri

  internal fun request(path: String): HttpRequest.Builder {
    val builder = HttpRequest.newBuilder(baseUri.addPathSegment(path)).timeout(Duration.ofSeconds(30))
    server.connectionParameters.token?.takeIf { it.isNotEmpty() }?.let { builder.header("Authorization", "token $it") }
    return builder
  }

  internal suspend fun send(request: HttpRequest): HttpResponse<String> = withContext(Dispatchers.IO) {
    http.send(request, HttpResponse.BodyHandlers.ofString())
  }

  /** Reads the kernel specs; a failed request gives [JupyterConnectionStatus.Failed]. */
  open suspend fun connect(): JupyterConnectionStatus = try {
    updateKernelLists()
    JupyterConnectionStatus.Success()
  }
  catch (e: Exception) {
    JupyterConnectionStatus.Failed(e)
  }

  /** GET `/api/kernelspecs` into the server's kernels and default kernel. */
  open suspend fun updateKernelLists() {
    val response = send(request("api/kernelspecs").GET().build())
    check(response.statusCode() == 200) { "GET api/kernelspecs answered ${response.statusCode()}" }
    val root = jackson.readTree(response.body())
    val specs = root["kernelspecs"]?.properties()?.map { (name, node) -> kernelSpecOf(name, node) }.orEmpty()
    server.kernels = specs
    server.defaultKernel = root["default"]?.asText()?.let { name -> specs.firstOrNull { it.name == name } }
  }

  open suspend fun getKernelSpec(name: String): JupyterKernelSpec {
    if (server.kernels == null) updateKernelLists()
    return server.kernels?.firstOrNull { it.name == name } ?: JupyterKernelSpec(name)
  }

  /** POST `/api/sessions` for the notebook at the options' path with the kernel [kernelName]. */
  open suspend fun createSessionData(kernelName: String, options: KernelStartupOptions): JupyterSessionData {
    val path = options.notebookPath.toString().replace('\\', '/')
    val body = jackson.createObjectNode().put("path", path).put("name", options.notebookPath.fileName?.toString() ?: path).put("type", "notebook")
    body.putObject("kernel").put("name", kernelName)
    val response = send(request("api/sessions").header("Content-Type", "application/json")
                          .POST(HttpRequest.BodyPublishers.ofString(jackson.writeValueAsString(body))).build())
    check(response.statusCode() in 200..299) { "POST api/sessions answered ${response.statusCode()}: ${response.body()}" }
    val root = jackson.readTree(response.body())
    return JupyterSessionData(root["id"]?.asText() ?: "", root["kernel"]?.get("id")?.asText() ?: "", root["path"]?.asText() ?: path)
  }

  private fun kernelSpecOf(name: String, node: JsonNode): JupyterKernelSpec {
    val spec = node["spec"]
    return JupyterKernelSpec(node["name"]?.asText() ?: name, spec?.get("display_name")?.asText(), spec?.get("language")?.asText(),
                             spec?.get("metadata") as? ObjectNode)
  }
}

/** The server's files through `/api/contents`. */
open class JupyterFileContentsApi(private val client: JupyterServerClient) {
  /** Paths whose cached answers were dropped, in order. */
  val invalidatedPaths: MutableList<JupyterRemotePath> = java.util.concurrent.CopyOnWriteArrayList()

  open suspend fun hasNode(path: JupyterRemotePath): Boolean = getFileNode(path, false) != null

  /** The node's JSON model (with its content when [withContent]), null when the server has no such path. */
  open suspend fun getFileNode(path: JupyterRemotePath, withContent: Boolean): JsonNode? {
    val response = client.send(client.request("api/contents/" + path.path + "?content=" + (if (withContent) 1 else 0)).GET().build())
    return if (response.statusCode() == 200) jackson.readTree(response.body()) else null
  }

  open fun invalidateForPath(path: JupyterRemotePath) {
    invalidatedPaths.add(path)
  }

  /** PUT `/api/contents/<path>` with the bytes as a base64 file. */
  open suspend fun uploadFile(path: JupyterRemotePath, bytes: ByteArray) {
    val body = jackson.createObjectNode().put("type", "file").put("format", "base64")
      .put("name", path.path.substringAfterLast('/')).put("path", path.path)
      .put("content", java.util.Base64.getEncoder().encodeToString(bytes))
    val response = client.send(client.request("api/contents/" + path.path).header("Content-Type", "application/json")
                                 .PUT(HttpRequest.BodyPublishers.ofString(jackson.writeValueAsString(body))).build())
    check(response.statusCode() in 200..299) { "PUT api/contents/${path.path} answered ${response.statusCode()}" }
  }
}

/** The known servers, one per connection. */
class JupyterServers {
  private val servers = ConcurrentHashMap<JupyterConnectionParameters, JupyterServer>()

  fun registerServer(server: JupyterServer) {
    servers[server.connectionParameters] = server
  }

  fun getCachedServer(parameters: JupyterConnectionParameters): JupyterServer? = servers[parameters]

  fun getOrCreateServer(parameters: JupyterConnectionParameters): JupyterServer =
    servers.computeIfAbsent(parameters) { JupyterServer(it) }

  /** The server whose config has [authority], if one is known. */
  fun findByAuthority(authority: String): JupyterServer? = servers.values.firstOrNull { it.connectionParameters.config?.authority == authority }

  companion object {
    private val instance = JupyterServers()

    fun getInstance(): JupyterServers = instance
  }
}
