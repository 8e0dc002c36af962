// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.core.impl.actions

import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.editor.Document

private typealias P<T> = (AnAction, AnActionEvent) -> T
class JupyterActonUpdater {
  private val shown = mutableListOf<P<Boolean>>()
  private val enabled = mutableListOf<P<Boolean>>()
  private val visual = mutableListOf<P<String?>>()
  fun addEnabledAndVisibleProvider(provider: P<Boolean>) = shown.add(provider)
  fun addEnabledProvider(provider: P<Boolean>) = enabled.add(provider)
  fun addVisualCustomizer(customizer: P<String?>) = visual.add(customizer)
  fun derive(block: JupyterActonUpdater.() -> Unit) = JupyterActonUpdater().also { it.shown += shown; it.enabled += enabled; it.visual += visual }.apply(block)
  fun update(action: AnAction, e: AnActionEvent) = e.presentation.run {
    isEnabledAndVisible = shown.all { it(action, e) }
    if (isEnabledAndVisible) isEnabled = enabled.all { it(action, e) }
    visual.forEach { c -> c(action, e)?.let { text = it } }
  }
}
object NotebookCellLinesDocumentUtils {
  fun insertCells(document: Document, cellLines: NotebookCellLines, cell: String, index: Int, select: Boolean) {
    val text = document.text
    val intervals = cellLines.intervals
    if (index >= intervals.size) document.insertString(text.length, (if (text.isEmpty() || text.endsWith("\n")) "" else "\n") + cell)
    else document.insertString(NotebookCellLines.lineStartOffset(text, intervals[index].lines.first) ?: text.length, cell + "\n")
  }
}
