/*
 * Forwards each PyFrameAccessor call to whichever accessor the project's JupyterEnvironmentStore
 * holds for the notebook's backing file. The accessor is looked up again on every call and never
 * cached, so two consecutive calls may reach different accessors or none. With no accessor
 * registered, void methods do nothing, nullable results become null, isSimplifiedView yields true
 * and isFrameCached yields false. Only getProject answers without a lookup.
 */
package com.intellij.jupyter.py.environment.frame

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.py.environment.stores.JupyterEnvironmentStore
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyFrameListener
import com.jetbrains.python.debugger.PyReferrersLoader
import com.jetbrains.python.debugger.pydev.ProcessDebugger
import com.jetbrains.python.debugger.pydev.dataviewer.DataViewerCommandBuilder
import com.jetbrains.python.debugger.pydev.dataviewer.DataViewerCommandResult
import com.jetbrains.python.tables.TableCommandParameters
import com.jetbrains.python.tables.TableCommandType

/**
 * Delegates every call to the frame accessor currently registered for the notebook's file,
 * falling back to neutral results when none is available.
 */
class JupyterCompoundFrameAccessor(
    val fileProject: Project,
    val notebookFile: BackedNotebookVirtualFile
) : PyFrameAccessor {

    /**
     * The key is notebookFile.file, the backing file, not the notebook virtual file itself. If the
     * store replaces or removes that entry, the very next call sees the new accessor or null.
     */
    private fun getCurrentFrameAccessor(): PyFrameAccessor? = JupyterEnvironmentStore.getInstance(fileProject).getFrameAccessor(notebookFile.file)

    /**
     * Returns the constructor's project without a lookup, so it is available even while no
     * accessor is registered.
     */
    override fun getProject(): Project = fileProject

    override fun getCurrentRootNode(): XCompositeNode? {
        return getCurrentFrameAccessor()?.getCurrentRootNode()
    }

    override fun isSimplifiedView(): Boolean {
        // With no accessor the simplified view is reported as on.
        return getCurrentFrameAccessor()?.isSimplifiedView() ?: true
    }

    override fun setUserTypeRenderersSettings() {
        getCurrentFrameAccessor()?.setUserTypeRenderersSettings()
    }

    /**
     * With no accessor the node is discarded, not kept here, so getCurrentRootNode keeps returning
     * only what the current accessor holds.
     */
    override fun setCurrentRootNode(node: XCompositeNode) {
        getCurrentFrameAccessor()?.setCurrentRootNode(node)
    }

    override fun isFrameCached(frame: XStackFrame): Boolean {
        // Reports the frame as uncached when no accessor is registered.
        return getCurrentFrameAccessor()?.isFrameCached(frame) ?: false
    }

    override fun loadAsyncVariablesValues(
        frame: XStackFrame?,
        pyAsyncValues: List<PyFrameAccessor.PyAsyncValue<String>>
    ) {
        // With no accessor the async values are neither loaded nor stored for later.
        getCurrentFrameAccessor()?.loadAsyncVariablesValues(frame, pyAsyncValues)
    }

    override fun addFrameListener(listener: PyFrameListener) {
        // The listener goes only to the accessor present at this moment; an accessor the store
        // supplies later does not receive it from here.
        getCurrentFrameAccessor()?.addFrameListener(listener)
    }

    override fun showNumericContainer(value: PyDebugValue) {
        getCurrentFrameAccessor()?.showNumericContainer(value)
    }

    override fun executeDataViewerCommand(builder: DataViewerCommandBuilder?): DataViewerCommandResult? {
        // Yields null rather than an empty result when no accessor is registered, so callers must
        // handle null.
        return getCurrentFrameAccessor()?.executeDataViewerCommand(builder)
    }

    override fun loadVariableDefaultView(variable: PyDebugValue?): XValueChildrenList? {
        return getCurrentFrameAccessor()?.loadVariableDefaultView(variable)
    }

    override fun loadSpecialVariables(groupType: ProcessDebugger.GROUP_TYPE?): XValueChildrenList? {
        return getCurrentFrameAccessor()?.loadSpecialVariables(groupType)
    }

    override fun getUserTypeRenderersLink(typeRendererId: String): XDebuggerTreeNodeHyperlink? {
        return getCurrentFrameAccessor()?.getUserTypeRenderersLink(typeRendererId)
    }

    override fun evaluate(
        expression: String?,
        execute: Boolean,
        doTrunc: Boolean
    ): PyDebugValue? {
        // The expression and both flags pass through unchanged; null means either no accessor or a
        // null result from it.
        return getCurrentFrameAccessor()?.evaluate(expression, execute, doTrunc)
    }

    override fun loadFrame(frame: XStackFrame?): XValueChildrenList? {
        return getCurrentFrameAccessor()?.loadFrame(frame)
    }

    override fun loadVariable(`var`: PyDebugValue?): XValueChildrenList? {
        return getCurrentFrameAccessor()?.loadVariable(`var`)
    }

    override fun changeVariable(variable: PyDebugValue?, expression: String?) {
        // With no accessor the change is silently skipped and no error is raised.
        getCurrentFrameAccessor()?.changeVariable(variable, expression)
    }

    override fun getReferrersLoader(): PyReferrersLoader? {
        return getCurrentFrameAccessor()?.getReferrersLoader()
    }

    override fun getArrayItems(
        `var`: PyDebugValue?,
        rowOffset: Int,
        colOffset: Int,
        rows: Int,
        cols: Int,
        format: String?
    ): ArrayChunk? {
        // Offsets, sizes and format pass through unchecked; any range validation is left to the
        // current accessor.
        return getCurrentFrameAccessor()?.getArrayItems(`var`, rowOffset, colOffset, rows, cols, format)
    }

    override fun getSourcePositionForName(
        name: String?,
        parentType: String?
    ): XSourcePosition? {
        return getCurrentFrameAccessor()?.getSourcePositionForName(name, parentType)
    }

    override fun getSourcePositionForType(type: String?): XSourcePosition? {
        return getCurrentFrameAccessor()?.getSourcePositionForType(type)
    }

    override fun execTableCommand(
        command: String?,
        commandType: TableCommandType?,
        tableCommandParameters: TableCommandParameters?
    ): String? {
        // Yields null when no accessor is registered.
        return getCurrentFrameAccessor()?.execTableCommand(command, commandType, tableCommandParameters)
    }

    override fun execTableImageCommand(
        command: String?,
        commandType: TableCommandType?,
        tableCommandParameters: TableCommandParameters?
    ): String? {
        // Same delegation and null fallback as execTableCommand, for the image variant of a table
        // command.
        return getCurrentFrameAccessor()?.execTableImageCommand(command, commandType, tableCommandParameters)
    }
}
