package com.intellij.jupyter.py.connections.configured

import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterAuthType
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig
import com.intellij.jupyter.py.utils.JupyterPyBundle
import java.io.IOException
import java.net.URI
import org.apache.http.HttpResponse
import org.apache.http.NameValuePair
import org.apache.http.client.config.RequestConfig
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.methods.HttpRequestBase
import org.apache.http.client.protocol.HttpClientContext
import org.apache.http.impl.client.BasicCookieStore
import org.apache.http.impl.client.CloseableHttpClient
import org.apache.http.impl.client.HttpClients
import org.apache.http.message.BasicNameValuePair
import org.apache.http.util.EntityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object JupyterConfiguredUtil {
  /**
   * Both limits apply to each request. The read limit is the longest wait for data on the socket.
   */
  private const val CONNECT_TIMEOUT_MS = 10_000
  private const val READ_TIMEOUT_MS = 30_000
  private const val XSRF_COOKIE = "_xsrf"

  /**
   * The pages a server URL copied from a browser or a server log may point at; the server's base
   * URL is what lies before them.
   */
  private val PAGE_SUFFIX_REGEX = Regex("/(lab|tree|notebooks|hub/login|login)(/.*)?$")

  /**
   * The server's base URL from what the user typed: blanks trimmed, `http://` added when no scheme
   * is given, the query (a token), the fragment and a trailing page (`lab`, `tree`, ...) dropped,
   * and the path ended with `/`. Never throws: text that is no URL at all stays as it was, quoted,
   * so that the form's validation reports it.
   */
  fun sanitizeUrlForVerifying(text: String): URI {
    val trimmed = text.trim()
    val withScheme = if (trimmed.isEmpty() || trimmed.contains("://")) trimmed else "http://$trimmed"
    return try {
      val parsed = URI(withScheme)
      if (parsed.scheme == null || parsed.authority == null) return URI(withScheme)
      val path = (parsed.path ?: "").replace(PAGE_SUFFIX_REGEX, "").trimEnd('/') + "/"
      URI(parsed.scheme, parsed.authority, path, null, null)
    }
    catch (e: Exception) {
      try {
        // Quoted as a relative path, so `a b` becomes `a%20b`. If even that fails, the result is
        // the empty URI.
        URI(null, null, trimmed, null)
      }
      catch (e: Exception) {
        URI(null, null, "", null)
      }
    }
  }

  /**
   * Checks over HTTP that [config] points at a running Jupyter server that accepts the config's
   * credentials, and returns the config to store; null when the stored config is the same already,
   * so there is nothing to store. Throws with a message for the user when the check fails.
   */
  suspend fun verifyAndGetConfig(config: JupyterConfiguredServerConfig): JupyterConfiguredServerConfig? = withContext(Dispatchers.IO) {
    val baseUri = sanitizeUrlForVerifying(config.uri.toString())
    // Rejects anything the client could not request, such as a missing host or a non-HTTP scheme,
    // and names what the user typed.
    if (baseUri.scheme !in setOf("http", "https") || baseUri.host == null) {
      throw IOException(JupyterPyBundle.message("jupyter.configured.verify.bad.url", config.uri))
    }
    // use closes the client and its connections whether the check passes or throws.
    createClient(config).use { client ->
      val context = HttpClientContext.create().apply { cookieStore = BasicCookieStore() }
      when (config.authType) {
        JupyterAuthType.HUB -> verifyHub(client, context, baseUri, config)
        JupyterAuthType.NOTEBOOK -> verifyNotebook(client, context, baseUri, config)
        else -> verifyReachable(client, context, baseUri.resolve("api"))
      }
    }
    // The sanitized URL is what gets stored, with the page and the token dropped.
    val verified = config.copy(uri = baseUri)
    val stored = JupyterConnectionSettingsManager.getInstance().getConfig(verified.id)
    if (stored == verified) null else verified
  }

  private fun createClient(config: JupyterConfiguredServerConfig): CloseableHttpClient {
    val requestConfig = RequestConfig.custom()
      .setConnectTimeout(CONNECT_TIMEOUT_MS)
      .setSocketTimeout(READ_TIMEOUT_MS)
      .build()
    val builder = HttpClients.custom().setDefaultRequestConfig(requestConfig)
    // The JVM's proxy settings are taken only when the config asks for the system proxy.
    if (config.useSystemProxy) builder.useSystemProperties()
    return builder.build()
  }

  /**
   * A Jupyter server answers `api/status` only to an authorized client: with the token in the
   * header, or, when the token is refused, with the text used as the server's password to log in.
   */
  private fun verifyNotebook(client: CloseableHttpClient, context: HttpClientContext, baseUri: URI, config: JupyterConfiguredServerConfig) {
    // The `api` call needs no credentials, so an unreachable or non-Jupyter URL is reported as
    // that, not as an auth failure.
    verifyReachable(client, context, baseUri.resolve("api"))
    val statusUri = baseUri.resolve("api/status")
    // A blank token sends no Authorization header and skips the login.
    val tokenOrPassword = config.token.takeIf { it.isNotBlank() }
    // A 200 without any token means the server asks for no authentication.
    if (requestStatus(client, context, HttpGet(statusUri).withToken(tokenOrPassword)) == 200) return
    if (tokenOrPassword != null) {
      // The login's own status is ignored; the status request after it decides.
      logIn(client, context, baseUri.resolve("login"), listOf(BasicNameValuePair("password", tokenOrPassword)))
      if (requestStatus(client, context, HttpGet(statusUri).withXsrf(context)) == 200) return
    }
    throw IOException(JupyterPyBundle.message("jupyter.configured.verify.auth.failed", baseUri))
  }

  /**
   * A JupyterHub answers `hub/api/user` for the user of the token, or of the session that logging
   * in with the user name and password opened.
   */
  private fun verifyHub(client: CloseableHttpClient, context: HttpClientContext, baseUri: URI, config: JupyterConfiguredServerConfig) {
    val hubRoot = hubRoot(baseUri)
    verifyReachable(client, context, hubRoot.resolve("hub/api"))
    val userUri = hubRoot.resolve("hub/api/user")
    val token = config.token.takeIf { it.isNotBlank() }
    // The token is tried first; the user name and password are used only when the token is missing
    // or refused.
    if (token != null && requestStatus(client, context, HttpGet(userUri).withToken(token)) == 200) return
    if (config.username.isNotBlank()) {
      logIn(client, context, hubRoot.resolve("hub/login"),
            listOf(BasicNameValuePair("username", config.username), BasicNameValuePair("password", config.password)))
      if (requestStatus(client, context, HttpGet(userUri).withXsrf(context)) == 200) return
    }
    throw IOException(JupyterPyBundle.message("jupyter.configured.verify.auth.failed", baseUri))
  }

  /**
   * A user's server on a hub lives under `/user/<name>/`; the hub's own pages under the part before.
   */
  private fun hubRoot(baseUri: URI): URI {
    val path = baseUri.path.substringBefore("/user/").trimEnd('/') + "/"
    return URI(baseUri.scheme, baseUri.authority, path, null, null)
  }

  /**
   * The server answers at all, with a success code; any other answer or none fails the check.
   */
  private fun verifyReachable(client: CloseableHttpClient, context: HttpClientContext, uri: URI) {
    val status = try {
      requestStatus(client, context, HttpGet(uri))
    }
    catch (e: IOException) {
      // Connection failures (refused, timed out, unknown host) become one message for the user;
      // the cause is kept.
      throw IOException(JupyterPyBundle.message("jupyter.configured.verify.unreachable", uri, e.message ?: e.javaClass.simpleName), e)
    }
    // Any status outside 2xx, such as 401 or 404, is reported as "not Jupyter" together with that
    // status.
    if (status !in 200..299) {
      throw IOException(JupyterPyBundle.message("jupyter.configured.verify.not.jupyter", uri, status))
    }
  }

  /**
   * Posts the login form with the `_xsrf` value the login page set as a cookie; the session
   * cookies it answers with stay in [context].
   */
  private fun logIn(client: CloseableHttpClient, context: HttpClientContext, loginUri: URI, fields: List<NameValuePair>) {
    // This GET only collects the `_xsrf` cookie the login page sets; its status is ignored.
    requestStatus(client, context, HttpGet(loginUri))
    // Without that cookie the form is posted with no `_xsrf` field.
    val form = fields + listOfNotNull(xsrf(context)?.let { BasicNameValuePair(XSRF_COOKIE, it) })
    // UTF-8 so that non-ASCII passwords are sent intact.
    val post = HttpPost(loginUri).apply { entity = UrlEncodedFormEntity(form, Charsets.UTF_8) }
    requestStatus(client, context, post.withXsrf(context))
  }

  private fun requestStatus(client: CloseableHttpClient, context: HttpClientContext, request: HttpRequestBase): Int {
    return client.execute(request, context).use { response: HttpResponse ->
      response.entity?.let { EntityUtils.consumeQuietly(it) }
      response.statusLine.statusCode
    }
  }

  private fun xsrf(context: HttpClientContext): String? = context.cookieStore.cookies.firstOrNull { it.name == XSRF_COOKIE }?.value

  private fun <T : HttpRequestBase> T.withToken(token: String?): T = apply {
    // Jupyter takes the token in the form `Authorization: token <value>`.
    if (token != null) setHeader("Authorization", "token $token")
  }

  private fun <T : HttpRequestBase> T.withXsrf(context: HttpClientContext): T = apply {
    xsrf(context)?.let { setHeader("X-XSRFToken", it) }
  }
}
