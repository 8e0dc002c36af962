// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.visualization.context

import com.intellij.jupyter.core.jupyter.helper.selectedInterval
import com.intellij.openapi.actionSystem.*

object NotebookDataContext { fun getSelectedCellInterval(dataContext: DataContext) = dataContext.getData(CommonDataKeys.EDITOR)?.selectedInterval }
