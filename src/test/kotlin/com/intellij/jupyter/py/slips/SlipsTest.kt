/*
 * Each test builds its input directly and checks one output: a managed JupyterLab process command,
 * helper init code run by a real python3, and a settings page's form.
 */
package com.intellij.jupyter.py.slips

import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig
import com.intellij.jupyter.py.TestNotebooks
import com.intellij.jupyter.py.connections.configurable.JupyterConfiguredServerConfigurable
import com.intellij.jupyter.py.connections.managed.server.JupyterLabManagedServerStarter
import com.intellij.jupyter.py.helpers.command.JupyterPyHelperCommandBuilder
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Component
import java.awt.Container
import java.net.URI
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.swing.JCheckBox

/** Port arguments, repeated helper setup and the configured server page's reset. */
class SlipsTest {
  @Test
  fun `a resolved port drops only the user's port arguments`() {
    val project = TestNotebooks.project()
    // The process is destroyed at once, since only its command line is checked.
    val run = runBlocking {
      JupyterLabManagedServerStarter.createProcess(listOf("--preferred-dir=/data", "-p", "9000", "--port-retries=0"),
        ProjectManager.defaultModuleSdk(), project, ModuleManager.getInstance(project).modules[0], null, emptyMap())
    }
    run.process.destroyProcess()
    // Takes the arguments after "-m jupyterlab " and splits them on spaces.
    val args = run.commandPresentation.substringAfter("-m jupyterlab ").split(" ")
    // "-p 9000" is removed, the other user arguments keep their order, and the starter appends its
    // flags with the port as --port=9000.
    assertEquals(listOf("--preferred-dir=/data", "--port-retries=0", "--no-browser", "--allow-root", "--port=9000"), args)
  }

  @Test
  fun `helper init code run twice adds each relative helper path once`() {
    // The temporary folder serves as the kernel's working directory, with helper folders under
    // rel.
    val dir = Files.createTempDirectory("kernel")
    Files.createDirectories(dir.resolve("rel/pydev"))
    Files.createDirectories(dir.resolve("rel/jupyter_debug"))
    // A stub module defining remove_imported_pydev_package lets the helper code import it without
    // error.
    Files.writeString(dir.resolve("rel/pydev/pydev_jupyter_utils.py"), "def remove_imported_pydev_package(): pass\n")
    val project = TestNotebooks.project()
    val file = TestNotebooks.notebook(project, "x = 1")
    // The relative helpers path makes the code resolve rel against the working directory. The
    // property is cleared in finally.
    System.setProperty("python.helpers.path", "rel")
    val code = try { JupyterPyHelperCommandBuilder.createHelpersCommand(project, file) } finally { System.clearProperty("python.helpers.path") }
    // Runs the helper code twice, then prints how often cwd/rel/pydev appears in sys.path; exactly
    // one entry is expected.
    val script = code + "\n" + code + "\nimport sys, os\nprint(sys.path.count(os.path.join(os.getcwd(), 'rel', 'pydev')))\n"
    // Needs python3 at /usr/bin, and stderr is merged so that errors show in the output.
    val process = ProcessBuilder("/usr/bin/python3", "-c", script).directory(dir.toFile()).redirectErrorStream(true).start()
    assertTrue(process.waitFor(30, TimeUnit.SECONDS))
    assertEquals("1", process.inputStream.bufferedReader().readText().trim())
  }

  @Test
  fun `reset restores the reconnect checkbox of a configured server`() {
    // The saved config has automatic reconnect off, and reset loads it into the form.
    val page = JupyterConfiguredServerConfigurable(
      JupyterConfiguredServerConfig(name = "srv", uri = URI("http://127.0.0.1:8888/"), reconnectAutomatically = false))
    page.reset()
    fun all(c: Component): List<Component> = listOf(c) + ((c as? Container)?.components?.flatMap(::all) ?: emptyList())
    // Picks the single checkbox whose text mentions reconnect.
    val box = all(page.formPanel).filterIsInstance<JCheckBox>().single { "reconnect" in it.text }
    box.isSelected = true
    assertTrue(page.isModified())
    // Reset puts back the saved value and clears the modified state.
    page.reset()
    assertFalse(box.isSelected)
    assertFalse(page.isModified())
  }
}
