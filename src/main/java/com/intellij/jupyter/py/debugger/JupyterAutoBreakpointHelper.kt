/*
 * Places a Jupyter line breakpoint in a notebook cell automatically when the project has none.
 * addBreakpointToCellIfNeeded first resolves the cell's line range from its interval pointer. It
 * then asks the breakpoint manager for breakpoints of JupyterLineBreakpointType. Only when that
 * list is empty does it pick the first line of the cell where the type can be placed and add a
 * breakpoint there by file URL.
 */
package com.intellij.jupyter.py.debugger

import com.intellij.notebooks.visualization.NotebookIntervalPointer
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl

object JupyterAutoBreakpointHelper {

    /**
     * Adds a breakpoint at the first line of the cell where one can be put, unless a Jupyter line breakpoint is already set anywhere
     */
    fun addBreakpointToCellIfNeeded(cellPointer: NotebookIntervalPointer, project: Project, virtualFile: VirtualFile) {
        // If the pointer no longer resolves to a cell, it yields null and the method returns
        // without adding anything.
        val cellLines = cellPointer.get()?.lines ?: return
        val breakpointManager: XBreakpointManagerImpl = XDebuggerManager.getInstance(project).breakpointManager as XBreakpointManagerImpl
        if (isBreakpointInAnyJupyterNotebook(breakpointManager, cellLines, virtualFile)) return
        addBreakpointToCell(breakpointManager, project, virtualFile, cellLines)
    }

    private fun isBreakpointInAnyJupyterNotebook(breakpointManager: XBreakpointManagerImpl, cellLines: IntRange, virtualFile: VirtualFile): Boolean =
        (breakpointManager.getBreakpoints(JupyterLineBreakpointType::class.java).isNotEmpty())

    private fun addBreakpointToCell(breakpointManager: XBreakpointManagerImpl, project: Project, virtualFile: VirtualFile, cellLines: IntRange) {
        val breakpointType = XDebuggerUtil.getInstance().findBreakpointType(JupyterLineBreakpointType::class.java) as JupyterLineBreakpointType
        val lineNumber = getFirstValidLineForBreakpoint(project, virtualFile, breakpointType, cellLines) ?: return
        // The breakpoint is registered against the file's URL and the chosen line, with null
        // properties.
        breakpointManager.addLineBreakpoint(breakpointType, virtualFile.url, lineNumber, null)
    }

    /**
     * Lines are checked in order; for a range 10..14 where canPutAt rejects 10 but accepts 11, the
     * result is 11, and when no line qualifies it is null and no breakpoint is added.
     */
    private fun getFirstValidLineForBreakpoint(
        project: Project,
        virtualFile: VirtualFile,
        jupyterLineBreakpointType: JupyterLineBreakpointType,
        cellLines: IntRange
    ) = cellLines.firstOrNull { lineNumber -> jupyterLineBreakpointType.canPutAt(virtualFile, lineNumber, project) }
}
