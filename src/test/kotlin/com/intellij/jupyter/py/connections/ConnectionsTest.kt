/*
 * Tests notebook server connections: managed JupyterLab sessions, ipykernel processes, the server
 * chooser and switch confirmation, the settings dialog, the open-in-browser action, and the two
 * configuration pages. The fields build the fixtures. Project `p` has notebook `nb` open in an
 * editor and bound to config `lab`. Config `r` is registered but not bound. `told` records
 * selection announcements. A second project `q` uses a shell script as its interpreter, and that
 * script starts "servers" that point at a local HTTP server. Each test runs on a new instance
 * under JUnit's default lifecycle, so these fields are rebuilt per test.
 */
package com.intellij.jupyter.py.connections

import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton
import com.intellij.ide.BrowserUtil
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.kernel.session.JupyterNotebookSessionFactory
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.execution.message.*
import com.intellij.jupyter.core.jupyter.connections.server.JupyterServers
import com.intellij.jupyter.core.jupyter.connections.session.SessionStartupOptionsImpl
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.*
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterPythonExecutionMode.*
import com.intellij.jupyter.core.jupyter.connections.settings.listeners.JupyterConfigChangeListener
import com.intellij.jupyter.core.jupyter.editor.JupyterFileEditor
import com.intellij.jupyter.execution.kernel.*
import com.intellij.jupyter.py.TestNotebooks
import com.intellij.jupyter.py.connections.actions.*
import com.intellij.jupyter.py.connections.configurable.*
import com.intellij.jupyter.py.connections.ipykernel.IPyKernelRunnableFactory
import com.intellij.jupyter.py.connections.managed.*
import com.intellij.jupyter.py.connections.managed.server.exceptions.JupyterPackageInstallException
import com.intellij.jupyter.py.connections.server.JupyterlabServer
import com.intellij.jupyter.py.convert.*
import com.intellij.notification.Notifications.Bus
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.*
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.components.*
import com.jetbrains.python.sdk.*
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions.*
import java.awt.Container
import java.awt.event.MouseEvent
import java.net.*
import java.nio.file.*
import javax.swing.*

class ConnectionsTest {
  private val p = TestNotebooks.project()
  private val nb = TestNotebooks.notebook(p, "x")
  private val ed = FileEditorManager.getInstance(p).openFile(nb.file, true)[0] as JupyterFileEditor
  private val m = JupyterConnectionSettingsManager.getInstance()
  // Binding `lab` to `nb` makes it the config the chooser shows first.
  private val lab = JupyterManagedServerConfig("t4l", "lab", JUPYTERLAB).also { m.setConfigForFile(nb, it) }
  private val r = JupyterConfiguredServerConfig("t4r", "r", URI("http://r/")).also(m::addOrUpdateConfig)
  // Appends the name of each config announced on the project's selection topic, in order; tests
  // compare this list to the switches they expect.
  private val told = mutableListOf<String>().also { l ->
    p.messageBus.connect().subscribe(JupyterConfigChangeListener.JUPYTER_SELECTED_CONFIG_CHANGE_TOPIC, JupyterConfigChangeListener { _, _, _, c -> l += c.name })
  }
  private val pf = JBPopupFactory.getInstance()

  // Runs an action with a data context backed by `data`, which by default holds project, notebook
  // and editor. With `update` it only refreshes the presentation, so the returned state can be
  // checked; otherwise it performs the action.
  private fun run(id: String, update: Boolean = false, data: Map<String, Any> = mapOf("project" to p, "virtualFile" to nb, "editor" to ed.editor)): Presentation {
    val a = ActionManager.getInstance().getAction(id)
    val c = DataContext { data[it] }
    val e = AnActionEvent.createFromAnAction(a, MouseEvent(JPanel(), 0, 0, 0, 0, 0, 1, false), "t", c)
    if (update) a.update(e) else a.actionPerformed(e)
    return e.presentation
  }
  // Creates a session on `nb` for config `c` and sets it as the notebook's current session, making
  // `c` the live config.
  private fun live(c: JupyterServerConfig, u: String = "http://r/") =
    JupyterNotebookSession(p, nb, JupyterConnectionParameters(URI(u), null, c)).also { JupyterExecutionManager.getInstance(p, nb).setSession(it) }
  // Queues the popup item with text `t` and then opens the chooser, which picks that item.
  private fun pick(t: String) { pf.queueChoice(t); run("JupyterServerChooserAction") }
  // A server on a free port whose handler maps path and Authorization header to a status and body.
  // A length of 0 in `sendResponseHeaders` sends the body chunked.
  private fun http(h: (String, String?) -> Pair<Int, String>) = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { x ->
      val (c, b) = h(x.requestURI.path, x.requestHeaders.getFirst("Authorization"))
      x.sendResponseHeaders(c, 0)
      x.responseBody.use { it.write(b.toByteArray()) }
    }
    start()
  }
  // Depth-first list of a component and all its descendants, with the component itself first.
  private fun Any.tree(): List<Any> = listOf(this) + ((this as? Container)?.components.orEmpty().flatMap { it.tree() })
  // Tests index the result by position, so reordering the fields of a form changes which field
  // `[0]` or `[1]` means.
  private inline fun <reified T> Any.of() = tree().filterIsInstance<T>()

  // Counts `/api/sessions` requests that carried the right token; the short-circuit in the handler
  // skips the increment for unauthorized ones.
  private var posts = 0
  // The first `fails` authorized session requests are answered with 500.
  private var fails = 0
  // Name of the second kernel spec the server lists next to `python3`.
  private var ks = "k"
  // Any request without `token tk` gets 500. `/api/sessions` returns a session id; every other
  // path returns kernel specs with `python3` as default. Example: with `fails = 9`, three session
  // posts raise `posts` to 1, 2, 3, and each one gets 500.
  private val port = http { path, auth ->
    val s = path == "/api/sessions"
    (if (auth != "token tk" || s && ++posts <= fails) 500 else 200) to if (s) """{"id":"s"}""" else """{"default":"python3","kernelspecs":{"python3":{},"$ks":{}}}"""
  }.address.port
  private val cfg = JupyterManagedServerConfig("t4m", "m", JUPYTERLAB, "--port=$port --no-browser")
  // The script stands in for the interpreter and logs its arguments. `-m jupyterlab` prints a lab
  // URL with token `tk`, or with `...` when the arguments contain `token=`, and then sleeps 60 s
  // to stay running. `-c` prints `jupyterlab` only if `$py.lab` exists. Anything else exits with
  // status 1.
  private val py = script("case \"$1$2\" in -mjupyterlab) t=tk; case \"$*\" in *token=*) t=...;; esac; echo \" http://127.0.0.1:$port/lab?token=\$t\"; exec sleep 60;; -c*) [ -e $0.lab ] && echo jupyterlab;; esac; exit 1")
  private val q = ProjectManager.getInstance().openProject(Files.createTempDirectory("nb"), PythonSdkType.createSdk("$py"))
  // `single` fails unless exactly one registered factory is the managed JupyterLab one.
  private val f = JupyterNotebookSessionFactory.EP_NAME.extensionList.single { it is ManagedJupyterlabNotebookSessionFactory }
  private fun qnb(n: String, c: JupyterServerConfig = cfg) = TestNotebooks.notebook(q, "x", name = "$n.ipynb").also { m.setConfigForFile(it, c) }
  // Tries to build a session for a fresh notebook and returns the exception thrown, or null on
  // success.
  private fun fail() = runCatching { runBlocking { f.buildSession(q, qnb("f")) } }.exceptionOrNull()

  // Stops the managed server for `cfg` so its script process does not carry over into the next
  // test.
  @AfterEach
  fun stop() { PyManagedJupyterServerRunner.getRunningServer(cfg)?.stop() }

  @Test
  fun `a lab server gives sessions on the notebook's or default kernel`() = runBlocking {
    // This file makes the script's `-c` probe report jupyterlab as installed.
    Files.createFile(Path.of("$py.lab"))
    // The notebook's kernel spec is named `k`. It is kept while the server lists `k`; with `z`
    // listed instead, it is expected to become the default `python3`.
    for ((k, e) in listOf("k" to "k", "z" to "python3")) {
      ks = k
      val n = qnb(k)
      val s = f.buildSession(q, n)
      assertEquals("http://127.0.0.1:$port/ tk true $e", s.connectionParameters.run { "$uri $token ${s.kernelInfo != null} ${n.notebook.kernelSpec!!.name}" })
    }
    // Only one launch line is expected, with the arguments in this order, so both sessions use one
    // running server.
    assertEquals(listOf("-m jupyterlab --no-browser --allow-root --port=$port"), py.log().lines().filter { "lab" in it })
    // A token set in the arguments is printed hidden; the connection takes it from the arguments.
    stop(); TestNotebooks.until { PyManagedJupyterServerRunner.getRunningServer(cfg) == null }
    assertEquals("tk", f.buildSession(q, qnb("t", cfg.copy(argv = cfg.argv + " --ServerApp.token=tk"))).connectionParameters.token)
  }

  @Test
  fun `lab and auto modes, failed install, three tries`() = runBlocking {
    // For each execution mode in declaration order, and then for a configured-server config, the
    // expected support is true, true, false, false.
    assertEquals(listOf(true, true, false, false),
      (JupyterPythonExecutionMode.entries.map { cfg.copy(pythonExecutionMode = it) } + JupyterConfiguredServerConfig()).map { f.checkIsSupported(qnb("m", it), q) })
    // Without `$py.lab` the probe prints nothing, so the factory runs pip through the script. The
    // script exits with 1 and the factory throws the install exception.
    assertTrue(fail() is JupyterPackageInstallException && "-m pip install jupyterlab" in py.log())
    Files.createFile(Path.of("$py.lab"))
    // With every session post failing, the message carries the last response, and `posts` equals
    // 3, the number of tries.
    fails = 9
    assertEquals("POST api/sessions answered 500: {\"id\":\"s\"} 3", "${fail()?.message} $posts")
  }

  @Test
  fun `ipykernels run in the notebook's folder until an SDK change`() {
    // Starts an ipykernel for a fresh notebook in kernel language `l` and returns its handler, or
    // null.
    fun start(n: String, l: String = "python") = runBlocking {
      val b = TestNotebooks.notebook(p, "x", name = n, language = l)
      KernelRunnableFactory.EP_NAME.extensionList.single { it is IPyKernelRunnableFactory }
        .startProcess(SessionStartupOptionsImpl(p, b.file.toNioPath(), b)) as SeparateProcessKernelRunnableHandler?
    }
    // A Kotlin notebook gets no ipykernel.
    assertNull(start("k.ipynb", "kotlin"))
    val hs = listOf("a.ipynb", "b.ipynb").map { start(it)!! }
    try {
      for (k in hs) {
        // The connection file is the argument after `-f`.
        val cf = k.commandLine.substringAfter(" -f ").substringBefore(" ")
        val j = Files.readString(Path.of(cf))
        assertTrue("\"signature_scheme\": \"hmac-sha256\"" in j && "\"ip\": \"127.0.0.1\"" in j)
        val ports = Regex("_port\": (\\d+)").findAll(j).map { it.groupValues[1].toInt() }.toSet()
        // The five ports must be distinct; the check then waits until each one accepts a
        // connection.
        assertEquals(5, ports.size); TestNotebooks.until { ports.all { runCatching { Socket("127.0.0.1", it).close() }.isSuccess } }
        val pid = ProcessHandle.allProcesses().filter { cf in it.info().commandLine().orElse("") }.findFirst().get().pid()
        // The kernel's working directory, read through the Linux `/proc` link, must be the
        // notebook's folder.
        assertEquals(k.notebookVirtualFile.file.toNioPath().parent, Files.readSymbolicLink(Path.of("/proc/$pid/cwd")))
      }
      // Clears earlier notifications so that only the two caused by the SDK change are counted.
      Bus.clearNotified()
      ModuleManager.getInstance(p).modules[0].pythonSdk = PythonSdkType.createSdk(name = "other")
      // Changing the module SDK must end both kernels and post one notification per kernel.
      TestNotebooks.until { hs.all { it.process.isProcessTerminated } && Bus.getNotified().size == 2 }
    } finally { hs.forEach { it.process.destroyProcess() } }
  }

  @Test
  fun `chooser shows the config and offers the others`() {
    // With no session, the icon is the one for a null kernel state.
    assertEquals("lab (JupyterLab)" to getIconForKernelState(null), run("JupyterServerChooserAction", true).run { text to icon })
    run("JupyterServerChooserAction")
    val a = pf.getShownPopups().last().getActions()
    val sw = a.filterIsInstance<JupyterSwitchServerAction>()
    // Only the bound config is marked selected.
    assertEquals(listOf("lab (JupyterLab)"), sw.filter { it.isSelected }.map { it.templateText })
    assertTrue("r (Notebook)" in sw.map { it.templateText } && a.any { it is JupyterOpenJupyterSettingsAction })
    // With only an editor in the context, its notebook counts: the same label, and a Kotlin notebook's chooser is hidden.
    val k = FileEditorManager.getInstance(p).openFile(TestNotebooks.notebook(p, "x", name = "k.ipynb", language = "kotlin").file, true)[0] as JupyterFileEditor
    assertEquals("lab (JupyterLab) false", listOf(ed, k).map { run("JupyterServerChooserAction", true, mapOf("project" to p, "editor" to it.editor)) }.let { "${it[0].text} ${it[1].isVisible}" })
  }

  @Test
  fun `a switch is confirmed only against a live config`() {
    Messages.clear()
    // No session yet, so this pick switches without asking.
    pick("r (Notebook)")
    live(r)
    // Only the lab picks, made while `r`'s session is live, are expected to ask for confirmation;
    // the first one gets no answer and must not switch.
    pick("r (Notebook)")
    pick("lab (JupyterLab)")
    // The second lab pick is confirmed, so `lab` is announced.
    Messages.queueAnswer(Messages.OK)
    pick("lab (JupyterLab)")
    assertEquals(listOf("r", "r", "lab"), told)
    assertEquals(2, Messages.getRequests().size)
  }

  @Test
  fun `settings bind the chosen config`() {
    // The dialog must preselect `nb`'s config `lab`. The answer selects `r` and then accepts.
    DialogWrapper.queueAnswer { d ->
      val l = d.contentPanel!!.of<JList<*>>()[0]
      assertEquals("lab", "${l.selectedValue}")
      l.selectedIndex = m.all.indexOf(r)
      true
    }
    // The second run finds `r` already chosen, so `told` gets no second entry.
    repeat(2) { run("OpenJupyterSettingsAction") }
    assertEquals(listOf(listOf("r"), r, 1), listOf(told, m.getConfigForVirtualFile(nb, p), ed.shownBalloons.size))
  }

  @Test
  fun `browser gets the notebook page or the lab tree`() {
    var n = 0
    // Only the first request, and only if it probes the notebook page, gets 200; every later
    // request gets 404.
    val h = http { path, _ -> (if (n++ == 0 && "/notebooks/nb" in path) 200 else 404) to "" }
    val u = "http://127.0.0.1:${h.address.port}/"
    val s = live(lab, u)
    // The action stays disabled until a lab server is registered for the session's connection.
    assertFalse(run("JupyterOpenNotebookInBrowserAction", true).isEnabled)
    JupyterServers.getInstance().registerServer(JupyterlabServer(s.connectionParameters))
    assertTrue(run("JupyterOpenNotebookInBrowserAction", true).isEnabled)
    fun opened(): String { val k = BrowserUtil.openedUrls.size; run("JupyterOpenNotebookInBrowserAction"); TestNotebooks.until { BrowserUtil.openedUrls.size > k }; return BrowserUtil.openedUrls.last() }
    // The first open finds the notebook page. The second probe gets 404, so the lab tree is
    // opened.
    assertEquals(listOf("${u}notebooks/nb.ipynb", "${u}lab/tree/nb.ipynb"), List(2) { opened() })
    // A server that can't be reached: the probe fails and the lab tree opens.
    h.stop(0)
    assertEquals("${u}lab/tree/nb.ipynb", opened())
  }

  @Test
  fun `managed page applies edits`() {
    val (s, v) = JupyterManagedServerConfig(name = "a", pythonExecutionMode = IPYKERNEL) to mapOf("A" to "1")
    // `reset` loads the config into the form; before any edit the page is not modified.
    val c = JupyterManagedServerConfigurable(s).apply { reset() }
    with(c.formPanel) {
      assertFalse(c.isModified())
      of<JBTextField>()[1].text = "-y"
      of<JBPasswordField>()[0].text = "pw"
      of<EnvironmentVariablesTextFieldWithBrowseButton>()[0].envs = v
      // This click changes the execution mode from `IPYKERNEL` to `AUTO`, as the expected config
      // shows.
      of<JCheckBox>()[0].doClick()
    }
    assertTrue(c.isModified())
    c.apply()
    // `apply` stores the edited config under its id and clears the modified state.
    assertEquals(listOf(s.copy(pythonExecutionMode = AUTO, argv = "-y", password = "pw", environmentVariables = v), false), listOf(m.getConfig(s.id), c.isModified()))
  }

  @Test
  fun `configured page verifies, stores, finds servers`() {
    // `/api` always answers 200; any other path needs `token tk`, else 403.
    val u = "http://127.0.0.1:${http { path, auth -> (if (path == "/api" || auth == "token tk") 200 else 403) to "" }.address.port}/"
    val s = JupyterConfiguredServerConfig(name = "s", uri = URI(u))
    val c = JupyterConfiguredServerConfigurable(s).apply { reset() }
    val f = c.formPanel
    val (name, url) = f.of<JBTextField>()
    // Each pair differs from a valid entry in one point, and `apply` must reject each: a name with
    // a colon, a blank name, a non-HTTP URL, or a token the server refuses.
    for ((n, l) in listOf("a:b" to "$u?token=tk", " " to u, "s" to "ftp:x", "s" to "$u?token=bad"))
      assertThrows(ConfigurationException::class.java) { name.text = n; url.text = l; c.apply() }
    url.text = "${u}lab?token=tk"
    c.apply()
    // The stored URI is the server root and the token is taken from the query, so the `lab` path
    // is dropped.
    assertEquals(s.copy(token = "tk"), m.getConfig(s.id))
    val (home, d) = System.getProperty("user.home") to Files.createTempDirectory("h")
    // A runtime file of a running server, at the path the lookup reads under the user's home.
    Files.writeString(Files.createDirectories(d.resolve(".local/share/jupyter/runtime")).resolve("jpserver-1.json"), """{"url":"http://localhost:7/","token":"t7"}""")
    System.setProperty("user.home", "$d")
    DialogWrapper.queueAnswer { true }
    // `user.home` is restored even if the click fails.
    try { f.of<ActionLink>()[0].doClick() } finally { System.setProperty("user.home", home) }
    // Name stays `s`. The URL field and the last text field, the token, are filled from the
    // runtime file.
    assertEquals(listOf("s", "http://localhost:7/", "t7"), f.of<JBTextField>().run { take(2) + last() }.map { it.text })
  }
}
