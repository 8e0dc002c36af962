/*
 * Checks the init cell that a newly started notebook session sends to the kernel, which puts the
 * helper folders on the kernel's path. There are three cases: a local interpreter, a WSL-targeted
 * SDK, and a remote server. For the remote server the helpers are zipped, uploaded with a PUT and
 * unpacked by the cell. Each test starts a session through the execution manager and then reads
 * back the code the session has sent.
 */
package com.intellij.jupyter.py

import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession as S
import com.intellij.jupyter.core.jupyter.connections.server.*
import com.intellij.jupyter.py.TestNotebooks.notebook
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.net.*
import java.nio.file.Files
import java.util.*

class HelperSetupTest {
  // Polls up to 200 times, 50 ms apart (about 10 s), until the session has sent some code.
  // `single()` then fails both when nothing arrived and when more than one cell was sent.
  private fun cell(s: S): String { repeat(200) { if (s.sentCode.isEmpty()) Thread.sleep(50) }; return s.sentCode.single() }
  // Starts the session through the manager of its own project and notebook, then returns the same
  // session so the call can be wrapped in `cell`.
  private fun start(s: S) = s.also { com.intellij.jupyter.core.executor.JupyterExecutionManager.getInstance(it.project, it.virtualFile).startSession(it) }
  @Test
  fun `a new session gets one init cell with the local helper paths`() {
    val p = TestNotebooks.project()
    val cell = cell(start(TestNotebooks.session(p, notebook(p, "x = 1"))))
    // The quoted fragments require the helper folders as one Python list, with pydev as its first
    // entry and jupyter_debug as its last.
    assertTrue(cell.startsWith("def do_not_write_bytecode()") && "/pydev', '" in cell && "/jupyter_debug']" in cell, cell)
    assertTrue(cell.trimEnd().endsWith("del pydev_jupyter_utils\n\n1"), cell)
  }
  @Test
  fun wsl() {
    // A Windows-style helpers path on a WSL target is expected to show up in the cell as
    // `/mnt/c/x/...`.
    System.setProperty("python.helpers.path", "C:/x")
    try {
      val sdk = com.jetbrains.python.sdk.PythonSdkType.createSdk(name = "W") as com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
      sdk.sdkAdditionalData = com.jetbrains.python.target.PyTargetAwareAdditionalData(com.intellij.execution.wsl.target.WslTargetEnvironmentConfiguration())
      val p = com.intellij.openapi.project.ProjectManager.getInstance().openProject(Files.createTempDirectory("w"), sdk)
      assertTrue("['/mnt/c/x/pydev', '/mnt/c/x/jupyter_debug']" in cell(start(TestNotebooks.session(p, notebook(p, "x")))))
    } finally { System.clearProperty("python.helpers.path") }
  }
  @Test
  fun remote() {
    // Local helpers folder that the uploader zips; it is filled below with one source file and one
    // `.git` file.
    val h = Files.createTempDirectory("h")
    // The GET handler answers 200 for this path only once some PUT has been recorded.
    val j = "jupyter_debug/pydev_jupyter_plugin.py"
    // The local jupyter_debug folder is missing: the zip holds only what exists.
    for (n in listOf("pydev/a.py", "pydev/.git/x")) h.resolve(n).also { Files.createDirectories(it.parent); Files.createFile(it) }
    System.setProperty("python.helpers.path", "$h")
    // A `Vector` because handler threads append to it while the test thread reads it.
    val puts = Vector<String>()
    val http = com.sun.net.httpserver.HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    // PUTs under `/bad` get 500. Other PUTs wait 500 ms, record path plus body, and get 200. Every
    // other request gets 404, except the plugin file after an upload.
    http.createContext("/") { x ->
      val u = x.requestURI.path + String(x.requestBody.readAllBytes())
      // zip uploaded = unzipped
      x.sendResponseHeaders(if (x.requestMethod == "PUT") if (u.startsWith("/bad")) 500 else 200.also { Thread.sleep(500); puts += u }
        else if (puts.isNotEmpty() && u.endsWith(j)) 200 else 404, -1); x.close()
    }
    // Without a pool, the 500 ms PUT delay would hold up every other request, including those of
    // the second, concurrent session.
    http.executor = java.util.concurrent.Executors.newCachedThreadPool()
    http.start()
    try {
      val p = TestNotebooks.project()
      // Configures a server for `host`, routes its connection to the local server under prefix
      // `pre`, binds the config to a fresh notebook and starts its session.
      fun run(nb: String, host: String, pre: String): S {
        val c = com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig(uri = URI("http://$host:8"))
        val q = com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters(URI("http://127.0.0.1:${http.address.port}$pre"), null, c)
        JupyterServers.getInstance().registerServer(JupyterServer(q))
        val f = notebook(p, "x", name = nb)
        com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager.getInstance().setConfigForFile(f, c)
        return start(S(p, f, q))
      }
      // A failed upload must leave the session without any init cell.
      assertTrue(run("c.ipynb", "b", "/bad/").sentCode.isEmpty())
      val ss = arrayOfNulls<S>(2)
      // Two sessions on the same host start at once. The 500 ms upload delay keeps the first
      // upload in flight while the second session starts.
      listOf(0, 1).map { i -> kotlin.concurrent.thread { ss[i] = run("n$i.ipynb", "a", "/") } }.forEach { it.join() }
      val lib = com.intellij.jupyter.py.helpers.upload.PyRemoteLibUploader.remoteLibName
      // Exactly one of the two init cells may contain the extraction step.
      val up = ss.map { cell(it!!) }.single { "jupyter_extract_zip" in it }
      // Only one upload happened. Dropping everything from `{` on strips the JSON body that the
      // handler appended to the path.
      assertEquals(listOf("/api/contents/$lib.zip"), puts.map { it.substringBefore("{") })
      // The uploaded JSON carries the zip as base64 in its `content` field.
      val zip = java.util.zip.ZipInputStream(Base64.getDecoder().decode(puts[0].substringAfter("\"content\":\"").substringBefore("\"")).inputStream())
      val ns = generateSequence { zip.nextEntry?.name }.toList()
      // The `.git` entry under pydev is left out of the zip.
      assertEquals(listOf("pydev/", "pydev/a.py"), ns)
      // The zip path must appear before the list of extracted folders. The `0 until` range also
      // fails when the zip path is missing (index -1).
      assertTrue(up.indexOf("normpath('./$lib.zip')") in 0 until up.indexOf("['./$lib/pydev', './$lib/jupyter_debug']"), up)
    } finally { http.stop(0); System.clearProperty("python.helpers.path") }
  }
}
