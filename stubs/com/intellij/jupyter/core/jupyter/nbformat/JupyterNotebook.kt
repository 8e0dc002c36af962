// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.nbformat

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.jupyter.core.jackson
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.notebooks.visualization.ui.ProgressStatus
import java.nio.file.Files
import java.nio.file.Path

data class JupyterKernelSpec(
  val name: String,
  val displayName: String? = null,
  val language: String? = null,
  val metadata: ObjectNode? = null,
)

class JupyterCell(
  var cellType: CellType,
  var source: String,
  var metadata: ObjectNode? = null,
  var executionStatus: ProgressStatus? = null,
)

class JupyterNotebook(
  val cells: MutableList<JupyterCell> = mutableListOf(),
  var kernelSpec: JupyterKernelSpec? = null,
  var languageName: String? = null,
) {
  val language: String?
    get() = languageName ?: kernelSpec?.language

  var changeCount: Int = 0
    internal set

  fun cellsCount(): Int = cells.size

  companion object {
    fun read(path: Path): JupyterNotebook = parse(Files.readString(path))

    fun parse(json: String): JupyterNotebook {
      if (json.isBlank()) return JupyterNotebook()
      val root = jackson.readTree(json)
      val metadata = root["metadata"]
      val spec = metadata?.get("kernelspec")?.let {
        JupyterKernelSpec(it["name"]?.asText() ?: "", it["display_name"]?.asText(), it["language"]?.asText(), it["metadata"] as? ObjectNode)
      }
      val language = metadata?.get("language_info")?.get("name")?.asText()
      val cells = root["cells"]?.map { cell ->
        val type = when (cell["cell_type"]?.asText()) {
          "markdown" -> CellType.MARKDOWN
          "raw" -> CellType.RAW
          else -> CellType.CODE
        }
        JupyterCell(type, sourceText(cell["source"]), cell["metadata"] as? ObjectNode)
      }.orEmpty()
      return JupyterNotebook(cells.toMutableList(), spec, language)
    }

    private fun sourceText(node: JsonNode?): String = when {
      node == null || node.isNull -> ""
      node.isArray -> node.joinToString("") { it.asText() }
      else -> node.asText()
    }
  }
}

fun JupyterNotebook.notifyNotebookChanged() {
  changeCount++
}
