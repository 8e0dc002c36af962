package com.intellij.jupyter.py

import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HelperSetupTest {
  @Test
  fun `a new session gets one init cell with the local helper paths`() {
    val project = TestNotebooks.project()
    val file = TestNotebooks.notebook(project, "x = 1")
    val session = TestNotebooks.session(project, file)
    JupyterExecutionManager.getInstance(project, file).startSession(session)
    val deadline = System.currentTimeMillis() + 10_000
    while (session.sentCode.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
    val cell = session.sentCode.single()
    assertTrue(cell.startsWith("def do_not_write_bytecode()"), cell)
    assertTrue(cell.contains("/pydev', '") && cell.contains("/jupyter_debug']"), cell)
    assertTrue(cell.trimEnd().endsWith("del pydev_jupyter_utils\n\n1"), cell)
  }
}
