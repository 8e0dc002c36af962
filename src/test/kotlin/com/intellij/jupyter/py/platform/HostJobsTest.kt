/*
 * Checks how notebooks plug into the host: the file icon, which SDKs count as local, usage
 * statistics events, new-file templates and the integrated-tools checkbox. Each test calls the
 * extension or service as the host would and compares its result with fixed values. The statistics
 * test clears the event log first and then reads events by index, so the order in which it
 * triggers them matters.
 */
package com.intellij.jupyter.py.platform

import com.intellij.internal.statistic.eventLog.EventLogGroup as G
import com.intellij.jupyter.core.executor.kernel.session.JupyterNotebookSessionFactory
import com.intellij.jupyter.core.jupyter.connections.fus.JupyterStartResult.PACKAGE_INSTALL_FAILED
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterPythonExecutionMode.JUPYTERLAB
import com.intellij.jupyter.py.connections.managed.ManagedJupyterlabNotebookSessionFactory
import com.intellij.jupyter.py.connections.managed.server.exceptions.JupyterPackageInstallException
import com.intellij.jupyter.py.debugger.debugAt
import com.intellij.jupyter.py.debugger.editor
import com.intellij.jupyter.py.TestNotebooks as T
import com.intellij.jupyter.py.debugger.common.PydevJupyterDebugRunnerProvider as R
import com.intellij.jupyter.py.stat.JupyterPyFeaturesCollector as C
import com.intellij.notebooks.jupyter.core.icons.JupyterCoreIcons as I
import com.intellij.openapi.project.*
import com.intellij.util.system.OS
import com.intellij.xdebugger.XDebuggerManager
import com.jetbrains.python.sdk.PythonSdkType.createSdk
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import kotlin.time.Duration.Companion.minutes

class HostJobsTest {
  private val p = T.project()
  private val f = T.notebook(p, "x")
  @Test
  fun icon() {
    // Asks each icon provider in turn and takes the first non-null icon.
    fun icon(v: com.intellij.openapi.vfs.VirtualFile, pr: Project? = p) = com.intellij.ide.FileIconProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.getIcon(v, 0, pr) }
    // Only a Python notebook with a project gets the Jupyter icon. A null project, a Kotlin
    // notebook and the folder get none.
    assertEquals(listOf(I.StatusBarJupyter, null, null, null), listOf(icon(f), icon(f, null), icon(T.notebook(p, "x", name = "k.ipynb", language = "kotlin")), icon(f.parent)))
    T.session(p, f)
    // Once a session exists, the origin file's icon shows an idle kernel.
    assertEquals(I.KernelIdle, icon(f.originFile))
  }
  @Test
  fun sdkFilter() {
    val r = createSdk(name = "R") as com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
    // A target-aware configuration marks R as non-local, so the filter rejects it.
    r.sdkAdditionalData = com.jetbrains.python.target.PyTargetAwareAdditionalData(object : com.intellij.execution.target.TargetEnvironmentConfiguration() {})
    val l = createSdk(name = "L")
    val sf = com.intellij.jupyter.py.connections.execution.JupyterPythonLocalSdkFilter()
    assertEquals(listOf(true, false), listOf(l, r).map(sf::sdkSupported))
    // In the data-science edition even the local SDK is rejected, and the property is cleared in
    // finally.
    System.setProperty("host.edition", "data-science")
    try { assertFalse(sf.sdkSupported(l)) } finally { System.clearProperty("host.edition") }
  }
  @Test
  fun statistics() {
    G.clearLoggedEvents()
    // A managed lab server started through the registered session factory, on a Python that lacks the package and fails to install it.
    val sdk = createSdk("${com.intellij.jupyter.py.convert.script("[ \"$1\" = --version ] && exec echo Python 3.9.1; exit 1")}")
    val q = ProjectManager.getInstance().openProject(java.nio.file.Files.createTempDirectory("s"), sdk)
    val n = T.notebook(q, "x").also { JupyterConnectionSettingsManager.getInstance().setConfigForFile(it, JupyterManagedServerConfig("t4s", "s", JUPYTERLAB)) }
    val factory = JupyterNotebookSessionFactory.EP_NAME.extensionList.single { it is ManagedJupyterlabNotebookSessionFactory }
    // Building the session must fail with the package-install exception.
    assertTrue(runCatching { runBlocking { factory.buildSession(q, n) } }.exceptionOrNull() is JupyterPackageInstallException)
    // The failure logs two events: the package install and the server start.
    T.until { G.loggedEvents().size == 2 }
    // The debug action picks its runner.
    val d = T.notebook(p, "x", name = "d.ipynb").also { T.session(p, it) }
    // The debug action logs the chosen runner as the third event, and the debug sessions are
    // stopped afterwards.
    debugAt(p, editor(p, d), 1)
    T.until { G.loggedEvents().size == 3 }
    XDebuggerManager.getInstance(p).getDebugSessions().forEach { it.stop() }
    val jl = C.ManagedServerType.JUPYTERLAB
    // The queued failed reply makes the frame-accessor task fail, which logs a fourth event with
    // success false.
    T.session(p, f).queueReply(com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterKernelReply.failed("x"))
    runBlocking { com.intellij.jupyter.core.executor.JupyterExecutionManager.getInstance(p, f).submitTask(com.intellij.jupyter.py.variables.task.JupyterVarsFrameAccessorTask("c", C::class.java, null, f, p, 1.minutes)).await() }
    val ev = G.loggedEvents()
    // substring(7) cuts "Python " from "Python 3.9.1", leaving "3.9.1".
    val b = mapOf("python_version" to sdk.versionString!!.substring(7), "executionType" to "local", "OS" to OS.CURRENT, "server" to jl)
    // The first id is ev[1]'s group, followed by every event id in order.
    assertEquals("jupyter.connections jupyter.package.install jupyterlab.server.start jupyter.debug.runner.selected command_executed",
      ev[1].groupId + ev.joinToString("") { " " + it.eventId })
    // interpreterType is removed before comparing, so its value is not checked.
    assertEquals(b + mapOf("duration_sec" to 0L, "success" to false), ev[0].data - "interpreterType")
    assertEquals(b + mapOf("duration_sec" to 0L, "start_result" to PACKAGE_INSTALL_FAILED), ev[1].data - "interpreterType")
    assertEquals(listOf(R::class.java, false, C::class.java), listOf(ev[2].data["debug_runner_provider"], ev[3].data["success"], ev[3].data["command"]))
  }
  @Test
  fun templates() {
    val t = com.intellij.jupyter.py.newProject.fileTemplates.SciFileTemplates.entries
    fun create(i: Int) = runBlocking { t[i].createFileByTemplate(f.parent, com.intellij.openapi.module.ModuleManager.getInstance(p).modules[0]) }
    val m = t.indices.map(::create)
    // The first two templates make notebooks without a run configuration. The interpreter named by
    // python.sdk validates each with nbformat and must exit with 0.
    for ((nb, conf) in m.take(2)) {
      val pr = ProcessBuilder(System.getProperty("python.sdk"), "-c", "import nbformat,sys; nbformat.validate(nbformat.read(sys.argv[1], 4))", nb.path).start()
      assertEquals("0 null", "${pr.waitFor()} $conf", pr.errorReader().readText())
    }
    // The third template makes main.py with a run configuration that runs it from the folder.
    val (py, conf) = m[2]
    assertEquals(listOf("main.py", f.parent.path, py.path), listOf(py.name, conf!!.workingDirectory, conf.scriptName))
    // The user's own main.py is kept: creating it again fails.
    java.nio.file.Files.writeString(py.toNioPath(), "mine")
    assertEquals("true mine", "${runCatching { create(2) }.isFailure} ${java.nio.file.Files.readString(py.toNioPath())}")
  }
  @Test
  fun checkbox() {
    // The single customizer's panel holds one container, which holds one checkbox; ticking it
    // marks the panel modified, and apply stores the setting.
    val panel = com.intellij.openapi.extensions.ExtensionPointName<com.jetbrains.python.configuration.PyIntegratedToolsTestPanelCustomizer>("Pythonid.pyIntegratedToolsTestPanelCustomizer").extensionList.single().createPanel()
    ((panel.components.single() as java.awt.Container).components.single() as javax.swing.JCheckBox).isSelected = true
    assertTrue(panel.isModified())
    panel.apply()
    assertTrue(com.intellij.jupyter.py.testing.JupyterIntegratedToolsSettingsService.getInstance().state.detectTestsInJupyterNotebook)
  }
}
