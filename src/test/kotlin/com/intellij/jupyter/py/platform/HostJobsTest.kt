package com.intellij.jupyter.py.platform

import com.intellij.internal.statistic.eventLog.EventLogGroup as G
import com.intellij.jupyter.core.jupyter.connections.fus.JupyterStartResult.FAILED
import com.intellij.jupyter.py.TestNotebooks as T
import com.intellij.jupyter.py.debugger.common.PydevJupyterDebugRunnerProvider as R
import com.intellij.jupyter.py.stat.JupyterPyFeaturesCollector as C
import com.intellij.notebooks.jupyter.core.icons.JupyterCoreIcons as I
import com.intellij.openapi.project.*
import com.intellij.util.system.OS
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
    fun icon(v: com.intellij.openapi.vfs.VirtualFile, pr: Project? = p) = com.intellij.ide.FileIconProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.getIcon(v, 0, pr) }
    assertEquals(listOf(I.StatusBarJupyter, null, null, null), listOf(icon(f), icon(f, null), icon(T.notebook(p, "x", name = "k.ipynb", language = "kotlin")), icon(f.parent)))
    T.session(p, f)
    assertEquals(I.KernelIdle, icon(f.originFile))
  }
  @Test
  fun sdkFilter() {
    val r = createSdk(name = "R") as com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
    r.sdkAdditionalData = com.jetbrains.python.target.PyTargetAwareAdditionalData(object : com.intellij.execution.target.TargetEnvironmentConfiguration() {})
    val l = createSdk(name = "L")
    val sf = com.intellij.jupyter.py.connections.execution.JupyterPythonLocalSdkFilter()
    assertEquals(listOf(true, false), listOf(l, r).map(sf::sdkSupported))
    System.setProperty("host.edition", "data-science")
    try { assertFalse(sf.sdkSupported(l)) } finally { System.clearProperty("host.edition") }
  }
  @Test
  fun statistics() {
    G.clearLoggedEvents()
    val sdk = ProjectManager.defaultModuleSdk()
    val jl = C.ManagedServerType.JUPYTERLAB
    C.logServerStart(sdk, 25_999, FAILED, jl)
    C.logPackageInstallResult(true, sdk, 9_999, jl)
    C.logSelectedDebugRunner(R())
    T.session(p, f).queueReply(com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterKernelReply.failed("x"))
    runBlocking { com.intellij.jupyter.core.executor.JupyterExecutionManager.getInstance(p, f).submitTask(com.intellij.jupyter.py.variables.task.JupyterVarsFrameAccessorTask("c", C::class.java, null, f, p, 1.minutes)).await() }
    val ev = G.loggedEvents()
    val b = mapOf("python_version" to sdk.versionString!!.substring(7), "executionType" to "local", "OS" to OS.CURRENT, "server" to jl)
    assertEquals("jupyter.connections jupyterlab.server.start jupyter.package.install jupyter.debug.runner.selected command_executed",
      ev[0].groupId + ev.joinToString("") { " " + it.eventId })
    assertEquals(b + mapOf("duration_sec" to 20L, "start_result" to FAILED), ev[0].data - "interpreterType")
    assertEquals(b + mapOf("duration_sec" to 0L, "success" to true), ev[1].data - "interpreterType")
    assertEquals(listOf(R::class.java, false, C::class.java), listOf(ev[2].data["debug_runner_provider"], ev[3].data["success"], ev[3].data["command"]))
  }
  @Test
  fun templates() {
    val t = com.intellij.jupyter.py.newProject.fileTemplates.SciFileTemplates.entries
    fun create(i: Int) = runBlocking { t[i].createFileByTemplate(f.parent, com.intellij.openapi.module.ModuleManager.getInstance(p).modules[0]) }
    val m = t.indices.map(::create)
    for ((nb, conf) in m.take(2)) {
      val pr = ProcessBuilder(System.getProperty("python.sdk"), "-c", "import nbformat,sys; nbformat.validate(nbformat.read(sys.argv[1], 4))", nb.path).start()
      assertEquals("0 null", "${pr.waitFor()} $conf", pr.errorReader().readText())
    }
    val (py, conf) = m[2]
    assertEquals(listOf("main.py", f.parent.path, py.path), listOf(py.name, conf!!.workingDirectory, conf.scriptName))
    // The user's own main.py is kept: creating it again fails.
    java.nio.file.Files.writeString(py.toNioPath(), "mine")
    assertEquals("true mine", "${runCatching { create(2) }.isFailure} ${java.nio.file.Files.readString(py.toNioPath())}")
  }
  @Test
  fun checkbox() {
    val panel = com.intellij.openapi.extensions.ExtensionPointName<com.jetbrains.python.configuration.PyIntegratedToolsTestPanelCustomizer>("Pythonid.pyIntegratedToolsTestPanelCustomizer").extensionList.single().createPanel()
    ((panel.components.single() as java.awt.Container).components.single() as javax.swing.JCheckBox).isSelected = true
    assertTrue(panel.isModified())
    panel.apply()
    assertTrue(com.intellij.jupyter.py.testing.JupyterIntegratedToolsSettingsService.getInstance().state.detectTestsInJupyterNotebook)
  }
}
