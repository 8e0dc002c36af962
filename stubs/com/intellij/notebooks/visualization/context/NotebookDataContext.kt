// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.visualization.context

import com.intellij.jupyter.core.jupyter.helper.selectedInterval
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext

object NotebookDataContext {
  fun getSelectedCellInterval(dataContext: DataContext): NotebookCellLines.Interval? =
    dataContext.getData(CommonDataKeys.EDITOR)?.selectedInterval
}
