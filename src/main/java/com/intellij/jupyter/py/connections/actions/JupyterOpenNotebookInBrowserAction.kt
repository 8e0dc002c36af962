/*
 * An editor action that opens the running notebook in the system browser. Its updater enables the
 * action only when the notebook's session has a cached server that is a `JupyterlabServer`. The
 * session also must not be a local file connected to a remote server. When disabled, the label
 * switches to a "not started" message. `actionPerformed` builds the URL from the session's HTTP
 * parameters and its path from the root. It probes the classic notebook page in the background and
 * opens either that page or the JupyterLab tree path.
 */
package com.intellij.jupyter.py.connections.actions

import com.intellij.ide.BrowserUtil
import com.intellij.jupyter.core.core.impl.actions.JupyterActonUpdater
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.actions.JupyterEditorActionBase
import com.intellij.jupyter.core.jupyter.connections.server.JupyterServers
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchBackground
import com.intellij.jupyter.core.jupyter.helper.getEditor
import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.jupyter.py.connections.server.JupyterlabServer
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.notebooks.jupyter.core.jupyter.preview.addPathSegment
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.thisLogger
import org.apache.http.client.methods.HttpGet
import org.apache.http.impl.client.HttpClients
import java.io.IOException

class JupyterOpenNotebookInBrowserAction : JupyterEditorActionBase() {
  override fun createActionUpdater(): JupyterActonUpdater {
    // Extends the base updater rather than replacing it, adding one enablement provider and one
    // label customizer.
    return super.createActionUpdater().derive {
      addEnabledAndVisibleProvider { _, e ->
        val project = e.project ?: return@addEnabledAndVisibleProvider false
        val editor = getEditor(e) ?: return@addEnabledAndVisibleProvider false
        val jupyterFile = getNotebookFileOrNull(editor) ?: return@addEnabledAndVisibleProvider false
        // Respects visibility already set on the presentation, returning false when it is hidden.
        if (!e.presentation.isVisible) return@addEnabledAndVisibleProvider false

        val notebookSession = JupyterExecutionManager.getInstance(project, jupyterFile).session ?: return@addEnabledAndVisibleProvider false
        // Only the server cache is consulted, so no connection is made during update; without a
        // cached server the action stays disabled.
        val cachedServer = JupyterServers.getInstance().getCachedServer(notebookSession.connectionParameters)
                           ?: return@addEnabledAndVisibleProvider false
        return@addEnabledAndVisibleProvider cachedServer is JupyterlabServer &&
          !notebookSession.isItLocalFileConnectedToRemoteServer()
      }
      // The label follows the enabled state computed by the provider above: the normal text when
      // enabled, otherwise the remote-not-started message.
      addVisualCustomizer { _, e ->
        if (e.presentation.isEnabled) JupyterPyBundle.message("action.JupyterOpenNotebookInBrowserAction.text")
        else JupyterPyBundle.message("action.JupyterOpenNotebookInBrowserAction.remote.not.started")
      }
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val editor = getEditor(e) ?: return
    val jupyterFile = getNotebookFileOrNull(editor) ?: return

    val session = JupyterExecutionManager.getInstance(project, jupyterFile).session
    // The session is checked again because it may have ended since the last update; in that case a
    // warning is logged and nothing opens.
    if (session == null) {
      thisLogger().warn("Can't open a notebook since no session is running")
      return
    }

    val serverUri = session.connectionParameters.getHttpParams().toURI()
    val notebookPath = session.pathFromRoot
    // Appends a "notebooks" segment and then the session's path from the server root to the
    // server's base URI.
    val jupyterNotebookPath = serverUri.addPathSegment("notebooks").addPathSegment(notebookPath)

    // Probes the classic notebook URL with a blocking GET off the UI thread; the client and
    // response are closed after reading the status, and a failed request counts as no page.
    launchBackground {
      val statusCode = try {
        HttpClients.createMinimal().use { client ->
          client.execute(HttpGet(jupyterNotebookPath)).use { request -> request.statusLine.statusCode }
        }
      }
      catch (e: IOException) {
        -1
      }

      // The classic notebook page is used when the server serves it, otherwise the JupyterLab tree
      if (statusCode == 200) {
        // `toASCIIString` percent-encodes any non-ASCII characters in the path before the URL is
        // handed to the browser.
        BrowserUtil.open(jupyterNotebookPath.toASCIIString())
      }
      else {
        // Reached for any status other than 200, such as 404 or the -1 from a failed request; the
        // lab URL uses the same server URI and notebook path.
        val jupyterLabPath = serverUri.addPathSegment("lab/tree/").addPathSegment(notebookPath)
        BrowserUtil.open(jupyterLabPath.toASCIIString())
      }
    }
  }
}
