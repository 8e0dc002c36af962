// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor.cell

import com.intellij.notebooks.visualization.NotebookIntervalPointer

interface JupyterCellTask { val cellPointer: NotebookIntervalPointer }
