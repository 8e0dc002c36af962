/*
 * Tests exporting notebooks with nbconvert through an SDK whose interpreter is a script that logs
 * its arguments and forwards to the system Python. `script` and `log` are also used by
 * ConnectionsTest.
 */
package com.intellij.jupyter.py.convert

import com.intellij.jupyter.py.TestNotebooks
import com.intellij.jupyter.py.actions.convert.*
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.python.sdk.PythonSdkType
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.nio.file.*

fun script(body: String): Path =
  Files.writeString(Files.createTempFile("py", ""), "#!/bin/sh\necho \"$@\" >>$0.log\n$body\n").also { it.toFile().setExecutable(true) }

/**
 * Every call of the script appends its arguments to this file.
 */
fun Path.log(): String = Files.readString(Path.of("$this.log"))

class NbConvertTest {
  @Test
  fun `installed nbconvert writes html, a bad format throws`() = runBlocking {
    val py = script("exec /usr/bin/python3 \"$@\"")
    val sdk = PythonSdkType.createSdk("$py")
    val p = ProjectManager.getInstance().openProject(Files.createTempDirectory("nb"), sdk)
    // No pip call may appear in the log, so nbconvert is expected to be present already.
    NbConverterUtils.ensureNbConvertInstalled(p, sdk)
    val a = TestNotebooks.notebook(p, "x", "md:# T", name = "a.ipynb")
    for (f in listOf(a, TestNotebooks.notebook(p, "y", name = "b.ipynb"))) NbConverterUtils.execNbConvertExportCode(p, f.file, "html")
    // The HTML lands next to each notebook in the project folder.
    assertTrue(listOf("a", "b").all { "<html" in Files.readString(Path.of(p.basePath!!, "$it.html")) })
    assertTrue("-m nbconvert --to html ${a.file.path}" in py.log() && "pip" !in py.log(), py.log())
    val e = assertThrows<JupyterNbConvertOperationException> { NbConverterUtils.execNbConvertExportCode(p, a.file, "nope") }
    // The exception carries nbconvert's stderr.
    assertTrue("Unknown exporter \"nope\"" in e.output.stderr)
  }
}
