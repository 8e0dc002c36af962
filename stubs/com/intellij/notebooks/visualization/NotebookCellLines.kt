// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.visualization

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.lang.Language
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.VirtualFile

/**
 * The cells of a notebook document. A notebook's text has one marker line per cell (`#%%` for code,
 * `#%% md` for markdown, `#%% raw` for raw) followed by the cell's source lines.
 */
class NotebookCellLines private constructor(val intervals: List<Interval>) {
  /** One cell: [lines] span the marker line and the source lines, in document lines. */
  data class Interval(
    val ordinal: Int,
    val type: CellType,
    val lines: IntRange,
    val language: Language?,
  ) {
    /** The cell's source in the editor's document (the lines after the marker). */
    fun getContentText(editor: Editor): String = contentOf(editor.document.text)

    /** The cell's source in the document of the notebook [file]. */
    fun getContentText(file: VirtualFile): String {
      val backed = file as? BackedNotebookVirtualFile ?: JupyterHelper.getJupyterVirtualFileByOriginalVirtualFile(file) ?: return ""
      return contentOf(backed.document.text)
    }

    /** The offset of [offset] inside the cell's source, null when it lies outside it. */
    fun getOffsetInInterval(editor: Editor, offset: Int): Int? {
      val start = lineStartOffset(editor.document.text, lines.first + 1) ?: return null
      val content = getContentText(editor)
      val relative = offset - start
      return if (relative in 0..content.length) relative else null
    }

    private fun contentOf(text: String): String {
      val all = text.split("\n")
      val from = lines.first + 1
      if (from > lines.last || from >= all.size) return ""
      return all.subList(from, minOf(lines.last + 1, all.size)).joinToString("\n")
    }
  }

  companion object {
    const val MARKER = "#%%"

    fun get(editor: Editor): NotebookCellLines = of(editor.document.text, languageOf(editor))

    fun of(text: String, codeLanguage: Language?): NotebookCellLines {
      val lines = text.split("\n")
      val starts = lines.indices.filter { lines[it].trimEnd() == MARKER || lines[it].startsWith("$MARKER ") }
      val intervals = starts.mapIndexed { ordinal, start ->
        val end = (starts.getOrNull(ordinal + 1) ?: lines.size) - 1
        val marker = lines[start].removePrefix(MARKER).trim()
        val type = when (marker) {
          "md", "markdown" -> CellType.MARKDOWN
          "raw" -> CellType.RAW
          else -> CellType.CODE
        }
        Interval(ordinal, type, start..maxOf(start, end), if (type == CellType.CODE) codeLanguage else null)
      }
      return NotebookCellLines(intervals)
    }

    /** The notebook's text as its editor shows it. */
    fun textOf(notebook: JupyterNotebook): String = notebook.cells.joinToString("\n") { cell ->
      val marker = when (cell.cellType) {
        CellType.CODE -> MARKER
        CellType.MARKDOWN -> "$MARKER md"
        CellType.RAW -> "$MARKER raw"
      }
      if (cell.source.isEmpty()) marker else marker + "\n" + cell.source.removeSuffix("\n")
    }

    /** The language of code cells: Python for a Python notebook or one that names no language. */
    fun codeLanguage(notebook: JupyterNotebook?): Language? {
      val name = notebook?.language
      return if (name == null || name.equals("python", ignoreCase = true)) com.jetbrains.python.PythonLanguage.INSTANCE else null
    }

    private fun languageOf(editor: Editor): Language? = codeLanguage(JupyterHelper.notebookFileOf(editor)?.notebookOrNull)

    internal fun lineStartOffset(text: String, line: Int): Int? {
      var offset = 0
      var current = 0
      while (current < line) {
        val next = text.indexOf('\n', offset)
        if (next < 0) return null
        offset = next + 1
        current++
      }
      return offset
    }
  }
}

/** Points at one cell; [get] resolves it against the current cells, null when gone. */
fun interface NotebookIntervalPointer {
  fun get(): NotebookCellLines.Interval?
}

class NotebookIntervalPointerFactory private constructor(private val editor: Editor) {
  fun create(interval: NotebookCellLines.Interval): NotebookIntervalPointer {
    val ordinal = interval.ordinal
    return NotebookIntervalPointer { NotebookCellLines.get(editor).intervals.getOrNull(ordinal) }
  }

  companion object {
    fun get(editor: Editor): NotebookIntervalPointerFactory = NotebookIntervalPointerFactory(editor)
  }
}
