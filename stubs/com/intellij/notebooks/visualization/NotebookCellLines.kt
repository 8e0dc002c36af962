// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.visualization

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.lang.Language
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.VirtualFile

class NotebookCellLines private constructor(val intervals: List<Interval>) {
  data class Interval(val ordinal: Int, val type: CellType, val lines: IntRange, val language: Language?) {
    fun getContentText(editor: Editor) = contentOf(editor.document.text)
    fun getContentText(file: VirtualFile) = BackedNotebookVirtualFile.takeIfBacked(file)?.let { contentOf(it.document.text) } ?: ""
    fun getOffsetInInterval(editor: Editor, offset: Int): Int? =
      (offset - (lineStartOffset(editor.document.text, lines.first + 1) ?: return null)).takeIf { it in 0..getContentText(editor).length }
    private fun contentOf(text: String) = text.split("\n").drop(lines.first + 1).take(lines.last - lines.first).joinToString("\n")
  }
  companion object {
    const val MARKER = "#%%"
    fun get(editor: Editor) = of(editor.document.text, codeLanguage(JupyterHelper.notebookFileOf(editor)?.notebookOrNull))
    fun of(text: String, codeLanguage: Language?): NotebookCellLines {
      val lines = text.split("\n")
      val starts = lines.indices.filter { lines[it].trimEnd() == MARKER || lines[it].startsWith("$MARKER ") }
      return NotebookCellLines(starts.mapIndexed { ordinal, start ->
        val end = (starts.getOrNull(ordinal + 1) ?: lines.size) - 1
        val type = when (lines[start].removePrefix(MARKER).trim()) { "md", "markdown" -> CellType.MARKDOWN; "raw" -> CellType.RAW; else -> CellType.CODE }
        Interval(ordinal, type, start..maxOf(start, end), if (type == CellType.CODE) codeLanguage else null)
      })
    }
    internal fun marker(type: CellType) = when (type) { CellType.CODE -> MARKER; CellType.MARKDOWN -> "$MARKER md"; CellType.RAW -> "$MARKER raw" }
    fun textOf(notebook: JupyterNotebook) = notebook.cells.joinToString("\n") { marker(it.cellType) + if (it.source.isEmpty()) "" else "\n" + it.source.removeSuffix("\n") }
    fun codeLanguage(notebook: JupyterNotebook?): Language? =
      notebook?.language.let { if (it == null || it.equals("python", true)) com.jetbrains.python.PythonLanguage.INSTANCE else null }
    internal fun lineStartOffset(text: String, line: Int) = text.split("\n").let { if (line >= it.size) null else it.take(line).sumOf { l -> l.length + 1 } }
  }
}
fun interface NotebookIntervalPointer {
  fun get(): NotebookCellLines.Interval?
}
class NotebookIntervalPointerFactory private constructor(private val editor: Editor) {
  fun create(interval: NotebookCellLines.Interval) = NotebookIntervalPointer { NotebookCellLines.get(editor).intervals.getOrNull(interval.ordinal) }
  companion object { fun get(editor: Editor) = NotebookIntervalPointerFactory(editor) }
}
