// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.core.impl.actions

import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Document

class JupyterActonUpdater(
  private val enabledAndVisible: List<(AnAction, AnActionEvent) -> Boolean> = emptyList(),
  private val enabled: List<(AnAction, AnActionEvent) -> Boolean> = emptyList(),
  private val visual: List<(AnAction, AnActionEvent) -> String?> = emptyList(),
) {
  class Builder(base: JupyterActonUpdater) {
    internal val enabledAndVisible = base.enabledAndVisible.toMutableList()
    internal val enabled = base.enabled.toMutableList()
    internal val visual = base.visual.toMutableList()

    fun addEnabledAndVisibleProvider(provider: (AnAction, AnActionEvent) -> Boolean) {
      enabledAndVisible.add(provider)
    }

    fun addEnabledProvider(provider: (AnAction, AnActionEvent) -> Boolean) {
      enabled.add(provider)
    }

    fun addVisualCustomizer(customizer: (AnAction, AnActionEvent) -> String?) {
      visual.add(customizer)
    }
  }

  fun derive(block: Builder.() -> Unit): JupyterActonUpdater {
    val builder = Builder(this).apply(block)
    return JupyterActonUpdater(builder.enabledAndVisible, builder.enabled, builder.visual)
  }

  fun update(action: AnAction, e: AnActionEvent) {
    val presentation = e.presentation
    val shown = enabledAndVisible.all { it(action, e) }
    presentation.isEnabledAndVisible = shown
    if (shown) presentation.isEnabled = enabled.all { it(action, e) }
    for (customizer in visual) customizer(action, e)?.let { presentation.text = it }
  }
}

object NotebookCellLinesDocumentUtils {
  fun insertCells(document: Document, cellLines: NotebookCellLines, cell: String, index: Int, select: Boolean) {
    val text = document.text
    val intervals = cellLines.intervals
    if (index >= intervals.size || intervals.isEmpty()) {
      val prefix = if (text.isEmpty() || text.endsWith("\n")) "" else "\n"
      document.insertString(text.length, prefix + cell)
    }
    else {
      val offset = NotebookCellLines.lineStartOffset(text, intervals[index].lines.first) ?: text.length
      document.insertString(offset, cell + "\n")
    }
  }
}
