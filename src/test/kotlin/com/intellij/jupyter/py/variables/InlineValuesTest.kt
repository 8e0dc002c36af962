package com.intellij.jupyter.py.variables

import com.intellij.jupyter.core.editor.settings.JupyterSettings
import com.intellij.jupyter.core.editor.settings.JupyterShowInlineValuesSettingMode.*
import com.intellij.jupyter.core.executor.JupyterExecutionListener
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.kernel.JupyterKernelCellTask
import com.intellij.jupyter.core.jupyter.debugger.common.JupyterRuntimeInlineValueRenderer as R
import com.intellij.jupyter.core.premium.JupyterLicence
import com.intellij.jupyter.py.TestNotebooks.notebook
import com.intellij.jupyter.py.TestNotebooks.project
import com.intellij.jupyter.py.TestNotebooks.started
import com.intellij.jupyter.py.TestNotebooks.until
import com.intellij.jupyter.py.debugger.JupyterDebugCellTask
import com.intellij.jupyter.py.psi.JupyterPyDialect
import com.intellij.jupyter.py.variables.inline.MockDebugSessionForJupyterRuntime
import com.intellij.notebooks.visualization.ui.ProgressStatus
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.psi.PsiManager
import com.intellij.psi.SingleRootFileViewProvider
import com.jetbrains.python.psi.*
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import java.awt.EventQueue

class InlineValuesTest {
  /** Job 13: values follow names in executed cells only, by caret cell or whole notebook, cleared on debug start and session end. */
  @Test
  fun `inline values show in executed cells and clear on debug and session end`() {
    val p = project(); val f = notebook(p, "b = 2", "A = 'x'"); val s = started(p, f)
    val vp = PsiManager.getInstance(p).findViewProvider(f.file) as SingleRootFileViewProvider
    vp.setPsi(JupyterPyDialect, PyFile(vp, JupyterPyDialect, f.document.text).apply {
      addChild(PyTargetExpression("b", 4, "b")); addChild(PyReferenceExpression("A", 14, "A")) })
    val e = (FileEditorManager.getInstance(p).openFile(f, true)[0] as TextEditor).editor
    fun shown(): List<String> { var r = listOf<String>(); EventQueue.invokeAndWait { r = e.inlayModel.getAfterLineEndElementsInRange(0, 99, R::class.java).map { (it.renderer as R).text } }; return r }
    fun mode(m: com.intellij.jupyter.core.editor.settings.JupyterShowInlineValuesSettingMode) = JupyterSettings.getInstance().update { it.copy(showInlineValuesMode = m) }
    f.notebook.cells[0].executionStatus = ProgressStatus.STOPPED_OK
    JupyterLicence.switchToPaidForTests(true)
    try {
      runBlocking { JupyterExecutionManager.getInstance(p, f).submitTask(JupyterKernelCellTask({ null }, f, p, "")).await() }
      s.queueTextReply("""<xml><var name="b" type="int" value="2"/><var name="A" type="str" value="x"/><var name="m" type="module" value="m"/></xml>""")
      until { shown() == listOf("b = 2") }
      EventQueue.invokeAndWait { e.caretModel.moveToOffset(15) }
      until { shown().isEmpty() }
      f.notebook.cells[1].executionStatus = ProgressStatus.STOPPED_OK
      mode(ENTIRE_NOTEBOOK); until { shown() == listOf("b = 2", "A = x") }
      val d = JupyterExecutionListener.EP_NAME.extensionList.last()
      runBlocking { d.taskStarted(JupyterDebugCellTask(p, f, MockDebugSessionForJupyterRuntime(p, f.file), { null })) }
      until { shown().isEmpty() }
      mode(CURRENT_CELL); until { shown() == listOf("A = x") }
      JupyterExecutionManager.getInstance(p, f).stopSession(); until { shown().isEmpty() }
    } finally { JupyterLicence.switchToPaidForTests(false); mode(CURRENT_CELL) }
  }
}
