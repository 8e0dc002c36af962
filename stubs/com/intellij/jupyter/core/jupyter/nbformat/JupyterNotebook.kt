// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.jupyter.core.jackson
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.notebooks.visualization.ui.ProgressStatus
import java.nio.file.*

data class JupyterKernelSpec(val name: String, val displayName: String? = null, val language: String? = null, val metadata: ObjectNode? = null)
class JupyterCell(val cellType: CellType, val source: String, var executionStatus: ProgressStatus? = null)
class JupyterNotebook(val cells: MutableList<JupyterCell> = mutableListOf(), var kernelSpec: JupyterKernelSpec? = null, private val languageName: String? = null) {
  val language get() = languageName ?: kernelSpec?.language
  fun cellsCount() = cells.size
  companion object {
    fun read(path: Path): JupyterNotebook {
      val root = jackson.readTree(Files.readString(path).ifBlank { "{}" })
      val metadata = root["metadata"]
      val spec = metadata?.get("kernelspec")?.let { JupyterKernelSpec(it["name"]?.asText() ?: "", it["display_name"]?.asText(), it["language"]?.asText(), it["metadata"] as? ObjectNode) }
      val cells = root["cells"]?.map { cell ->
        JupyterCell(CellType.entries.firstOrNull { it.name.equals(cell["cell_type"]?.asText(), true) } ?: CellType.CODE, cell["source"].let { if (it == null || it.isNull) "" else if (it.isArray) it.joinToString("") { l -> l.asText() } else it.asText() })
      }.orEmpty()
      return JupyterNotebook(cells.toMutableList(), spec, metadata?.get("language_info")?.get("name")?.asText())
    }
  }
}
fun JupyterNotebook.notifyNotebookChanged() {}
