// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.editor.handlers

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.lang.Language
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path

interface DataframeVariableNameSuggester {
  fun isValidIdentifier(name: String, project: Project?): Boolean
  fun suggestVariableName(fileNameWithoutExtension: String, notebook: JupyterNotebook?): String

  fun createDataframeName(project: Project?, fileNameWithoutExtension: String, notebook: JupyterNotebook?): String {
    val name = suggestVariableName(fileNameWithoutExtension, notebook)
    return if (isValidIdentifier(name, project)) name else suggestVariableName("df", notebook)
  }
}

object NotebookVariableNameExtractor {
  private val IDENTIFIER = Regex("[A-Za-z_][A-Za-z0-9_]*")

  fun getExistingNames(notebook: JupyterNotebook?): Set<String> =
    notebook?.cells.orEmpty().filter { it.cellType == CellType.CODE }
      .flatMap { cell -> IDENTIFIER.findAll(cell.source).map { it.value } }.toSet()
}

class TableDataFileDropHandlerContext(
  val projectOrNull: Project?,
  val notebookFile: BackedNotebookVirtualFile?,
  val dataFile: Path,
  val dataframeName: String? = null,
) {
  val notebookOrNull: JupyterNotebook? get() = notebookFile?.notebookOrNull

  val dataFileNameWithoutExtension: String get() = dataFile.fileName.toString().substringBeforeLast('.')

  fun absoluteFilePath(): String = dataFile.toAbsolutePath().toString()

  fun resolveFilePath(): String {
    val absolute = dataFile.toAbsolutePath().normalize()
    val folder = notebookFile?.toNioPath()?.toAbsolutePath()?.parent ?: return absolute.toString()
    return if (absolute.startsWith(folder)) folder.relativize(absolute).toString().replace('\\', '/') else absolute.toString()
  }
}

abstract class LanguageTableDataFileDropHandler(
  val language: Language,
  val commandName: String,
  val fileExtensions: Set<String>,
) {
  abstract fun generateCellCode(context: TableDataFileDropHandlerContext): String

  abstract fun getNameSuggester(): DataframeVariableNameSuggester

  protected val nameSuggester: DataframeVariableNameSuggester
    @JvmName("nameSuggesterValue") get() = getNameSuggester()

  protected fun String.pyStr(): String = buildString {
    append('\'')
    for (c in this@pyStr) {
      when (c) {
        '\\' -> append("\\\\")
        '\'' -> append("\\'")
        '\n' -> append("\\n")
        '\r' -> append("\\r")
        '\t' -> append("\\t")
        else -> append(c)
      }
    }
    append('\'')
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<LanguageTableDataFileDropHandler> = ExtensionPointName("com.intellij.jupyter.core.tableDataFileDropHandler")
  }
}

fun guessCsvSeparator(path: Path): Char? {
  val firstLine = Files.newBufferedReader(path).use { it.readLine() } ?: return null
  return listOf(',', '\t', ';', '|').map { sep -> sep to firstLine.count { it == sep } }
    .filter { it.second > 0 }.maxByOrNull { it.second }?.first
}
