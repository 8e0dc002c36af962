// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.editor.handlers

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.lang.Language
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.nio.file.*

interface DataframeVariableNameSuggester {
  fun isValidIdentifier(name: String, project: Project?): Boolean
  fun suggestVariableName(fileNameWithoutExtension: String, notebook: JupyterNotebook?): String
  fun createDataframeName(project: Project?, fileNameWithoutExtension: String, notebook: JupyterNotebook?) =
    suggestVariableName(fileNameWithoutExtension, notebook).takeIf { isValidIdentifier(it, project) } ?: suggestVariableName("df", notebook)
}
object NotebookVariableNameExtractor {
  fun getExistingNames(notebook: JupyterNotebook?) = notebook?.cells.orEmpty().filter { it.cellType == CellType.CODE }
    .flatMap { cell -> Regex("[A-Za-z_]\\w*").findAll(cell.source).map { it.value } }.toSet()
}
class TableDataFileDropHandlerContext(val projectOrNull: Project?, val notebookFile: BackedNotebookVirtualFile?, val dataFile: Path, val dataframeName: String? = null) {
  val notebookOrNull get() = notebookFile?.notebookOrNull
  val dataFileNameWithoutExtension get() = dataFile.fileName.toString().substringBeforeLast('.')
  fun absoluteFilePath() = dataFile.toAbsolutePath().toString()
  fun resolveFilePath(): String = dataFile.toAbsolutePath().normalize().let { a ->
    notebookFile?.toNioPath()?.toAbsolutePath()?.parent?.takeIf { a.startsWith(it) }?.relativize(a)?.toString()?.replace('\\', '/') ?: a.toString()
  }
}
abstract class LanguageTableDataFileDropHandler(val language: Language, val commandName: String, val fileExtensions: Set<String>) {
  abstract fun generateCellCode(context: TableDataFileDropHandlerContext): String
  abstract fun getNameSuggester(): DataframeVariableNameSuggester
  protected val nameSuggester @JvmName("nameSuggesterValue") get() = getNameSuggester()
  protected fun String.pyStr() = "'" + map { mapOf('\\' to "\\\\", '\'' to "\\'", '\n' to "\\n", '\r' to "\\r", '\t' to "\\t")[it] ?: "$it" }.joinToString("") + "'"
  companion object { val EP_NAME = ExtensionPointName<LanguageTableDataFileDropHandler>("com.intellij.jupyter.core.tableDataFileDropHandler") }
}
fun guessCsvSeparator(path: Path): Char? {
  val line = Files.newBufferedReader(path).use { it.readLine() } ?: return null
  return listOf(',', '\t', ';', '|').filter { it in line }.maxByOrNull { s -> line.count { it == s } }
}
