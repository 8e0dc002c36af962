/*
 * Calls the editor extensions of Python notebooks through their extension points: the table-file
 * drop handler, theme-change listeners, kernel completion and the structure view. Where a test
 * needs PSI, it builds it by hand as PyFile trees of elements at fixed offsets. Where it needs the
 * kernel, it uses a test session: queued replies stand in for kernel answers, and sentCode shows
 * what was sent. JUnit creates a new instance for each test, so each test gets its own project p.
 */
package com.intellij.jupyter.py.editor

import com.intellij.codeInsight.completion.*
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile as B
import com.intellij.jupyter.core.editor.handlers.*
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.colorThemes.*
import com.intellij.jupyter.core.jupyter.editor.JupyterFileEditor as J
import com.intellij.jupyter.py.TestNotebooks as T
import com.intellij.jupyter.py.psi.JupyterPyDialect as D
import com.intellij.psi.*
import com.jetbrains.python.psi.*
import com.jetbrains.python.psi.impl.PyElementImpl as E
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.net.URI
import java.nio.file.*

class NotebookEditorTest {
  private val p = T.project()
  private fun editor(f: B) = (J.create(p, f) as J).editor
  // The cast gives access to setPsi, which the tests use to install hand-built trees.
  private fun vp(f: B) = PsiManager.getInstance(p).findViewProvider(f) as SingleRootFileViewProvider
  @Test
  fun csvDrop() {
    // The cell already uses my_data_set_1, and the expected code assigns my_data_set_2, so the
    // handler must pick the next unused name.
    val f = T.notebook(p, "my_data_set = my_data_set_1")
    // Writes the file under the project root and asks the single registered handler for the code
    // of a new cell.
    fun drop(n: String, t: String) = LanguageTableDataFileDropHandler.EP_NAME.extensionList.single()
      .generateCellCode(TableDataFileDropHandlerContext(p, f, Files.writeString(Path.of(p.basePath!!, n), t)))
    // The spaces and the hyphen in "my data-set" become underscores in the variable name. With two
    // semicolons against one comma in "a;b,c;d", the handler picks ';' as the separator.
    assertEquals("import pandas as pd\nmy_data_set_2 = pd.read_csv('my data-set.csv', sep=';', quotechar='\"')\nmy_data_set_2", drop("my data-set.csv", "a;b,c;d"))
    assertTrue("t = pd.read_csv('t.tsv', sep='\\t', " in drop("t.tsv", "a\tb"))
  }
  @Test
  fun theme() {
    val f = T.notebook(p, "x")
    val k = T.notebook(p, "x", name = "k.ipynb", language = "kotlin")
    val s = T.session(p, f)
    val ks = T.session(p, k)
    // Four events are sent: a Python notebook without a session, a Kotlin notebook with its
    // session, and the Python session twice, once dark and once light.
    for ((n, se, dark) in listOf(Triple(f, null, true), Triple(k, ks, true), Triple(f, s, true), Triple(f, s, false))) kotlinx.coroutines.runBlocking {
      ThemeChangedListener.EP_NAME.extensionList.forEach { it.themeChanged(JupyterThemeChangedEvent(editor(n), se, dark)) }
    }
    // Polls up to 200 times at 50 ms for two sends, then waits 300 ms more so that any extra send
    // would show up.
    repeat(200) { if (s.sentCode.size < 2) Thread.sleep(50) }; Thread.sleep(300)
    // Each send contains a "(Word)" line. Sorting makes the send order irrelevant, and the Kotlin
    // session is expected to receive nothing.
    assertEquals("[(False), (True)] 0", "${s.sentCode.map { Regex("\\(\\w+\\)\n").find(it)!!.value.trim() }.sorted()} ${ks.sentCode.size}")
  }
  @Test
  fun completion() {
    val f = T.notebook(p, "abc")
    // The session is only set on the manager and never started; the "complete" replies come from
    // the queue.
    val s = com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession(p, f, com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters(URI("http://127.0.0.1:1"), null, com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig(uri = URI("http://a:1"))))
    com.intellij.jupyter.core.executor.JupyterExecutionManager.getInstance(p, f).setSession(s)
    val ed = editor(f)
    ed.caretModel.moveToOffset(5)
    lateinit var file: PyFile
    lateinit var last: List<com.intellij.codeInsight.lookup.LookupElement>
    // Each call builds a fresh PyFile holding e plus a leaf l at offset 4, queues a reply with six
    // typed items, and runs basic completion at offset 5.
    fun run(e: com.intellij.psi.impl.PsiElementBase, l: String = "abc"): String {
      file = PyFile(vp(f), D, "")
      file.addChild(e).addChild(com.intellij.psi.impl.source.tree.LeafPsiElement(l, 4))
      s.queueContentReply("complete", """{"metadata":{"_jupyter_types_experimental":[{"text":"%t","type":"magic"},{"text":"p","type":"path"},{"text":"k","type":"dict key"},
        {"text":"v","type":"variable"},{"text":"f","type":"function","signature":"()"},{"text":"w","type":"keyword"}]}}""")
      last = CompletionService.getCompletionService().performCompletion(CompletionParameters(e, file, CompletionType.BASIC, 5, 1, ed), CompletionContributor.EP.extensionList)
      return last.joinToString(" ") { it.lookupString }
    }
    // Runtime completion is turned on by this system property, and the finally block clears it so
    // later tests and the last check see it off.
    System.setProperty("jupyter.runtime.completion.enabled", "true")
    try {
      // By context: a cell marker gets all six items, "%ti" in an empty expression gets only the
      // magic, a string literal gets path and dict key, a plain element gets the last four, and a
      // reference gets variable and function.
      assertEquals("%t p k v f w|%t|p k|k v f w|v f", listOf(run(org.jetbrains.plugins.notebooks.psi.jupyter.psi.JupyterCellMarker("abc", 4)), run(PyEmptyExpression("abc", 4), "%ti"),
        run(PyStringLiteralExpression("abc", 4)), run(E("abc", 4)), run(PyReferenceExpression("abc", 4, "abc"))).joinToString("|"))
      // Inserts "f", the function item of the last run, over offsets 4 to 7. The text becomes
      // "abc()", and the caret lands at 8, which is 4 plus the length of "abc(", between the
      // parentheses.
      last[1].handleInsert(InsertionContext(ed, file, 4, 7))
      assertEquals("abc() 8", "${ed.document.text.substring(4)} ${ed.caretModel.offset}")
    } finally { System.clearProperty("jupyter.runtime.completion.enabled") }
    // With the property cleared, the same context yields no items.
    assertEquals("", run(E("abc", 4)))
  }
  @Test
  fun outline() {
    val vp = vp(T.notebook(p, "x"))
    val x = "x".repeat(20)
    // The cell spans 40 characters from offset 10 in a file with no Python children, so it has no
    // structure elements.
    val cell = PyFile(vp, D, x).addChild(org.jetbrains.plugins.notebooks.psi.jupyter.psi.impl.JupyterPsiCellImpl(x + x, 10))
    val r = com.intellij.jupyter.core.jupyter.structure.elements.JupyterStructureViewElementsRetriever.EP_NAME.extensionList.single()
    assertEquals(0, r.getStructureElements(cell).size)
    val py = PyFile(vp, D, x)
    // Class A holds method m and target y, all inside the cell's range.
    py.addChild(PyClass(x, 10, "A")).apply { addChild(PyFunction("x", 12, "m")); addChild(PyTargetExpression("x", 18, "y")) }
    py.addChild(PyTargetExpression("x", 31, "v"))
    py.addChild(E("t=y", 33)).apply { addChild(PyTargetExpression("t", 33, "t")); addChild(E("y", 35)).addChild(PyReferenceExpression("y", 35, "y")) }
    py.addChild(E("p(x)", 37)).apply { addChild(PyReferenceExpression("p", 37, "p")); addChild(PyReferenceExpression("x", 39, "x")) }
    // "cross" starts at 45 with 20 characters of text, so it runs past the cell's end at 50.
    py.addChild(PyFunction(x, 45, "cross"))
    vp.setPsi(D, py)
    fun Any.n() = ((this as com.intellij.ide.structureView.StructureViewTreeElement).value as PyElement).name
    val els = r.getStructureElements(cell)
    // Only the class and its method are expected. The module-level target, the assignment, the
    // call and the crossing function are left out.
    assertEquals(listOf("A", "m"), els.map { it.n() } + els[0].children.map { it.n() })
  }
}
