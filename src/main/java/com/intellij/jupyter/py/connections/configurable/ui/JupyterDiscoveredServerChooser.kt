package com.intellij.jupyter.py.connections.configurable.ui

import com.intellij.jupyter.py.connections.server.discover.DiscoveredServer
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Disposer
import java.awt.BorderLayout
import java.awt.Dimension
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.ListCellRenderer
import javax.swing.ListSelectionModel
import kotlin.io.path.getLastModifiedTime
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.readText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

/**
 * Finds the Jupyter servers running on this machine and lets the user pick one. A running Jupyter
 * server (or classic notebook server) writes a runtime file, `jpserver-<pid>.json` or
 * `nbserver-<pid>.json`, into the Jupyter runtime folder with its URL and token; a file whose
 * process is gone is left over from a server that did not clean up, and is skipped.
 */
object JupyterDiscoveredServerChooser {
  private val LOG = Logger.getInstance(JupyterDiscoveredServerChooser::class.java)

  /**
   * matches() needs the whole name. `jpserver-12.json` passes; `jpserver-12-open.html` does not.
   */
  private val RUNTIME_FILE_REGEX = Regex("""(jpserver|nbserver)-\d+\.json""")

  /**
   * The server the user picked, or null when none runs or the user cancelled. The choice dialog
   * closes with [disposable].
   */
  fun discoverAndChoose(project: Project, disposable: Disposable): DiscoveredServer? {
    val servers = discoverServers()
    if (servers.isEmpty()) {
      Messages.showInfoMessage(project,
                               JupyterPyBundle.message("jupyter.discover.servers.none.message"),
                               JupyterPyBundle.message("jupyter.discover.servers.title"))
      return null
    }
    val dialog = ServerChooserDialog(project, servers)
    // Disposing [disposable] first also disposes the dialog.
    Disposer.register(disposable, dialog.disposable)
    // A cancel gives null even though the first server is always selected.
    return if (dialog.showAndGet()) dialog.selectedServer else null
  }

  /**
   * The running servers, the most recently started first.
   */
  fun discoverServers(): List<DiscoveredServer> {
    return runtimeDirectories()
      .flatMap { dir ->
        try {
          // A folder that cannot be listed (removed, or no permission) drops only its own files.
          dir.listDirectoryEntries().filter { RUNTIME_FILE_REGEX.matches(it.name) }
        }
        catch (e: Exception) {
          LOG.debug("Cannot list $dir", e)
          emptyList()
        }
      }
      // A file may vanish while it is listed: its server just ended.
      .sortedByDescending { file -> runCatching { file.getLastModifiedTime().toMillis() }.getOrDefault(0L) }
      .mapNotNull(::readRuntimeFile)
      .distinctBy { it.uri }
  }

  /**
   * The runtime folder is `$JUPYTER_RUNTIME_DIR`, else `runtime` in the Jupyter data folder:
   * `$JUPYTER_DATA_DIR`, else the platform's user data folder for Jupyter.
   */
  private fun runtimeDirectories(): List<Path> {
    val home = Path.of(System.getProperty("user.home"))
    val env = System.getenv()
    val candidates = mutableListOf<Path>()
    // A blank variable counts as unset.
    env["JUPYTER_RUNTIME_DIR"]?.takeIf { it.isNotBlank() }?.let { candidates.add(Path.of(it)) }
    env["JUPYTER_DATA_DIR"]?.takeIf { it.isNotBlank() }?.let { candidates.add(Path.of(it, "runtime")) }
    val osName = System.getProperty("os.name").lowercase()
    when {
      // Without APPDATA, Windows adds no platform folder.
      osName.startsWith("windows") -> env["APPDATA"]?.let { candidates.add(Path.of(it, "jupyter", "runtime")) }
      osName.startsWith("mac") -> candidates.add(home.resolve("Library/Jupyter/runtime"))
      else -> {
        // XDG_DATA_HOME falls back to ~/.local/share, so the result is
        // ~/.local/share/jupyter/runtime.
        val dataHome = env["XDG_DATA_HOME"]?.takeIf { it.isNotBlank() }?.let { Path.of(it) } ?: home.resolve(".local/share")
        candidates.add(dataHome.resolve("jupyter/runtime"))
      }
    }
    // A folder reached through two variables is read once. For example, JUPYTER_DATA_DIR=/x and
    // JUPYTER_RUNTIME_DIR=/x/runtime/ both become /x/runtime. Folders that do not exist are
    // dropped.
    return candidates.map { it.toAbsolutePath().normalize() }.distinct().filter { it.isDirectory() }
  }

  private fun readRuntimeFile(file: Path): DiscoveredServer? {
    return try {
      val json = Json.parseToJsonElement(file.readText()).jsonObject
      val pid = json.long("pid")
      // A file with a pid is kept only while that process is alive. A file without a pid is kept.
      if (pid != null && !ProcessHandle.of(pid).map { it.isAlive }.orElse(false)) return null
      // `url` wins over the separate fields. A malformed `url` throws and the file is skipped.
      val uri = json.string("url")?.let { URI(it) } ?: buildUri(json) ?: return null
      // An empty token counts as no token.
      DiscoveredServer(uri, json.string("token")?.takeIf { it.isNotEmpty() })
    }
    catch (e: Exception) {
      LOG.debug("Cannot read Jupyter runtime file $file", e)
      null
    }
  }

  /**
   * Servers that write no `url` are reached at their host name, port and base URL.
   */
  private fun buildUri(json: JsonObject): URI? {
    val port = json.int("port") ?: return null
    val host = json.string("hostname")?.takeIf { it.isNotBlank() && it != "0.0.0.0" } ?: "localhost"
    val scheme = if (json.boolean("secure") == true) "https" else "http"
    // `nb` and `/nb/` both give `/nb/`; a missing or empty base_url gives `/`.
    val basePath = "/" + (json.string("base_url") ?: "").trim('/').let { if (it.isEmpty()) "" else "$it/" }
    return URI(scheme, null, host, port, basePath, null, null)
  }

  private fun JsonObject.primitive(key: String): JsonPrimitive? = this[key] as? JsonPrimitive
  /**
   * Only JSON strings are read as text, so a number is never taken as a URL or a token.
   */
  private fun JsonObject.string(key: String): String? = primitive(key)?.takeIf { it.isString }?.content
  private fun JsonObject.long(key: String): Long? = primitive(key)?.longOrNull
  private fun JsonObject.int(key: String): Int? = primitive(key)?.intOrNull
  private fun JsonObject.boolean(key: String): Boolean? = primitive(key)?.booleanOrNull

  /**
   * A list of the servers' URLs, the first one selected.
   */
  private class ServerChooserDialog(project: Project, servers: List<DiscoveredServer>) : DialogWrapper(project) {
    private val serverList = JList(DefaultListModel<DiscoveredServer>().apply { servers.forEach(::addElement) }).apply {
      selectionMode = ListSelectionModel.SINGLE_SELECTION
      // The first entry is the newest server.
      selectedIndex = 0
      cellRenderer = ListCellRenderer<DiscoveredServer> { list, value, _, isSelected, _ ->
        JLabel(value.uri.toString()).apply {
          isOpaque = true
          background = if (isSelected) list.selectionBackground else list.background
          foreground = if (isSelected) list.selectionForeground else list.foreground
        }
      }
    }

    val selectedServer: DiscoveredServer? get() = serverList.selectedValue

    init {
      title = JupyterPyBundle.message("jupyter.discover.servers.title")
      init()
    }

    override fun createCenterPanel(): JComponent = JPanel(BorderLayout(0, 8)).apply {
      add(JLabel(JupyterPyBundle.message("jupyter.discover.servers.choose.message")), BorderLayout.NORTH)
      add(JScrollPane(serverList).apply { preferredSize = Dimension(420, 160) }, BorderLayout.CENTER)
    }
  }
}
