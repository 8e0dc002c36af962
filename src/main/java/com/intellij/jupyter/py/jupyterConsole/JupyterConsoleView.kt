/*
 * Runs a Python console whose history is a Jupyter notebook editor backed by a temporary notebook
 * file, with an input editor below it and a variables panel beside it in a splitter. Code from
 * executeCode, and the IPython banner command sent by showPanel, flow the same way. addNewCell
 * appends a code cell to the history notebook and commits the document. executeLastCell then wraps
 * that last cell in an interval pointer and submits a kernel task through the original notebook's
 * execution manager. onDebugStart and onDebugEnd swap the splitter for a placeholder and back on
 * the EDT.
 */
package com.intellij.jupyter.py.jupyterConsole

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.execution.console.ConsoleHistoryController
import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewUtil
import com.intellij.jupyter.core.console.JupyterConsoleUtil
import com.intellij.jupyter.core.core.api.actions.NotebookCellLinesEditHelper
import com.intellij.jupyter.core.core.impl.actions.NotebookCellLinesDocumentUtils
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.executor.kernel.JupyterConsoleKernelCellTask
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.JupyterEditorHighlighter
import com.intellij.jupyter.core.jupyter.editor.JupyterFileEditor
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchBackground
import com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.launchEdt
import com.intellij.jupyter.core.jupyter.helper.getNotebookFileOrNull
import com.intellij.jupyter.core.jupyter.helper.JupyterFileUtils
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.jupyter.core.jupyter.variables.common.JupyterVarsToolWindowUtils
import com.intellij.jupyter.py.variables.toolwindow.ui.PythonJupyterVariableViewPanel
import com.intellij.notebooks.jupyter.core.jupyter.CellType
import com.intellij.notebooks.jupyter.core.jupyter.JupyterFileType
import com.intellij.notebooks.jupyter.core.jupyter.JupyterLanguage
import com.intellij.notebooks.visualization.NotebookCellLines
import com.intellij.notebooks.visualization.NotebookIntervalPointerFactory
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.runUndoTransparentWriteAction
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.command.undo.UndoUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.FoldingPopupManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.NonProjectFileWritingAccessProvider
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.OnePixelDivider
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.ui.JBColor
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.SideBorder
import com.intellij.ui.border.CustomLineBorder
import com.intellij.ui.content.Content
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.python.PythonLanguage
import com.jetbrains.python.console.PyCodeExecutor
import com.jetbrains.python.console.PyConsoleRootType
import com.jetbrains.python.console.PyConsoleUtil
import com.jetbrains.python.console.PythonConsoleView
import com.jetbrains.python.console.completion.PythonConsoleAutopopupBlockingHandler
import com.jetbrains.python.parsing.console.PythonConsoleData
import com.jetbrains.python.run.PythonTracebackFilter
import java.awt.BorderLayout
import java.nio.file.Files
import java.util.Locale
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollBar

/**
 * Console view tied to a notebook: originalNotebookFile supplies the kernel and variables, while
 * the history viewer holds its own scratch notebook of executed cells.
 */
internal class JupyterConsoleView(project: Project, path: String, val originalNotebookFile: BackedNotebookVirtualFile) :
    LanguageConsoleImpl(project, JupyterBundle.message("tab.title.JupyterConsole", path), PythonLanguage.getInstance()), PyCodeExecutor {

    val myJupyterConsoleActionHandler: JupyterConsoleActionHandler
    private var myScheme: EditorColorsScheme
    private val consolePanel: JupyterConsolePanel
    /**
     * Derived from the history viewer's file; construction fails with an error if that editor is
     * not backed by a notebook file.
     */
    val consoleNotebookFile: BackedNotebookVirtualFile =
        getNotebookFileOrNull(historyViewer) ?: error("Notebook file for history is not found")
    /**
     * Installed in init with an empty persistence id, under the Python console root type.
     */
    val historyController = ConsoleHistoryController(PyConsoleRootType.getInstance(), "", this)
    var centerComponent: JComponent
    private val mainContentPanel: JPanel = JPanel(BorderLayout())
    private val variablesPanel = PythonJupyterVariableViewPanel(project, originalNotebookFile, false)

    /**
     * Changed only through setConsoleVisibility, which also hides the toolbar and center
     * component.
     */
    var isConsoleVisible: Boolean = true
        private set

    val content: Content
        get() = consolePanel.content

    init {
        // Ties the variables panel's lifetime to this view so it is disposed along with it.
        Disposer.register(this, variablesPanel)
        historyController.install()
        myScheme = historyViewer.colorsScheme

        // Tags the input file with Python console user data, with IPython enabled in that data, so
        // console-specific handling recognizes it.
        val consoleData = PythonConsoleData()
        consoleData.isIPythonEnabled = true
        virtualFile.putUserData(PythonConsoleView.CONSOLE_KEY, true)
        virtualFile.putUserData(PyConsoleUtil.PYTHON_CONSOLE_DATA, consoleData)

        FoldingPopupManager.disableForEditor(historyViewer)
        // Binds the input editor to the origin file of the history notebook, so both editors work
        // against the same backing file.
        consoleEditor.setFile(consoleNotebookFile.originFile)

        myJupyterConsoleActionHandler = JupyterConsoleActionHandler(this)
        consolePanel = JupyterConsolePanel(this).also {
            Disposer.register(this, it)
        }

        // The component's layout is replaced, so any scroll bar it already held is looked up first
        // and then re-added below the input editor.
        centerComponent = createCenterComponent()
        centerComponent.layout = BorderLayout()
        val scrollBar = centerComponent.components.filterIsInstance<JScrollBar>().firstOrNull()

        centerComponent.add(historyViewer.component, BorderLayout.CENTER)
        // Without a scroll bar the input editor sits directly at SOUTH; otherwise a vertical box
        // stacks the input editor above the scroll bar.
        if (scrollBar == null) {
            centerComponent.add(consoleEditor.component, BorderLayout.SOUTH)
        }
        else {
            centerComponent.add(JPanel(null).also {
                it.layout = BoxLayout(it, BoxLayout.Y_AXIS)
                it.add(consoleEditor.component)
                it.add(scrollBar)
            }, BorderLayout.SOUTH)
        }

        configureHistoryEditor()
        configureConsoleEditor()

        // The proportion key and the 0.6 default (console 60%, variables 40%) are repeated in
        // onDebugEnd, so the rebuilt splitter reuses the same stored proportion.
        val splitter = OnePixelSplitter("JupyterConsoleView.splitterProportion", 0.6f)
        splitter.firstComponent = centerComponent
        splitter.secondComponent = variablesPanel
        splitter.setShowDividerControls(true)
        splitter.setHonorComponentsMinimumSize(true)

        mainContentPanel.add(splitter, BorderLayout.CENTER)
        consolePanel.setMainPanel(mainContentPanel)

        border = SideBorder(JBColor.border(), SideBorder.LEFT)

        // Adds an output filter that recognizes Python tracebacks in console output.
        addMessageFilter(PythonTracebackFilter(project))
    }

    /**
     * Called when Python Debugger attaches to this REPL/console.
     * Replaces the Variables panel with a placeholder.
     */
    fun onDebugStart() {
        launchEdt {
            // The EDT task may run after the project closes, so it does nothing once the project
            // is disposed.
            if (project.isDisposed) return@launchEdt

            // Drops the splitter itself; onDebugEnd cannot reattach it and builds a new one
            // instead.
            mainContentPanel.removeAll()
            val placeholder = JupyterVarsToolWindowUtils.createPlaceholder(JupyterBundle.message("jupyter.variables.debugging"))
            mainContentPanel.add(placeholder)
        }
    }

    /**
     * Called when Python Debugger detaches from this REPL/console.
     * Restores Variables panel.
     */
    fun onDebugEnd() {
        launchEdt {
            if (project.isDisposed) return@launchEdt

            mainContentPanel.removeAll()

            // Rebuilt with the same key and settings as in init so the layout and saved proportion
            // match the pre-debug state.
            val splitter = OnePixelSplitter("JupyterConsoleView.splitterProportion", 0.6f)
            splitter.firstComponent = centerComponent
            splitter.secondComponent = variablesPanel
            splitter.setShowDividerControls(true)
            splitter.setHonorComponentsMinimumSize(true)

            mainContentPanel.add(splitter, BorderLayout.CENTER)
        }
    }

    fun renameConsoleTab(newName: String) {
        // Updates both the view title and the tool window content name so the two stay in sync.
        setTitle(JupyterBundle.message("tab.title.JupyterConsole", newName))
        consolePanel.content.displayName = JupyterBundle.message("tab.title.JupyterConsole", newName)
    }

    fun setConsoleVisibility(visible: Boolean) {
        isConsoleVisible = visible
        consolePanel.toggleToolbarVisibility(isConsoleVisible)
        // Only the console area is hidden; the variables panel in the splitter stays visible.
        centerComponent.isVisible = visible
    }

    fun showPanel(): Content {
        // Inserts and starts the banner cell before the content is created and returned.
        createInitialCellAndExecute()
        return consolePanel.createContent()
    }

    @RequiresEdt
    private fun addNewCell(code: String, editor: Editor? = historyViewer) {
        if (editor == null) {
            Logger.getInstance(JupyterConsoleView::class.java).error("Jupyter Editor not found")
            return
        }
        val virtualFile = (editor as? EditorEx)?.virtualFile
        val jupyterFile = virtualFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }
        if (jupyterFile == null) {
            Logger.getInstance(JupyterConsoleView::class.java).error("Virtual File for Jupyter Console Editor not found")
            return
        }

        val viewProvider = PsiManager.getInstance(project).findViewProvider(jupyterFile.file)
        if (viewProvider == null) {
            Logger.getInstance(JupyterConsoleView::class.java).error("View Provider for Jupyter Console Editor file not found")
            return
        }

        val type = CellType.CODE
        // Turns the enum name into a title-cased label for the undo command name, e.g. CODE
        // becomes "code" and then "Code".
        val typeString = type.name.lowercase(Locale.ROOT).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        val name = JupyterBundle.message("add.cell.command.name", typeString)

        // Unlike the checks above, a missing helper or a cell that cannot be made returns
        // silently.
        val helper = NotebookCellLinesEditHelper.getOrNull(editor) ?: return
        val cell = helper.makeCell(code, type) ?: return

        WriteCommandAction
            .writeCommandAction(project, viewProvider.getPsi(JupyterLanguage))
            .withName(name)
            .run<Throwable> {
                // The insert index equals the current cell count, so the cell is appended. With 3
                // cells it lands at index 3 and becomes the fourth.
                NotebookCellLinesDocumentUtils.insertCells(
                    editor.document,
                    NotebookCellLines.get(editor),
                    cell,
                    jupyterFile.notebook.cellsCount(),
                    false
                )
                // Scrolls to the end of the document so the new cell is in view.
                editor.document.let {
                    val offset = it.textLength
                    val pos = editor.offsetToLogicalPosition(offset)
                    editor.scrollingModel.scrollTo(pos, ScrollType.CENTER_UP)
                }
            }

        // Commits on the EDT under a write action so PSI reflects the inserted cell.
        invokeAndWaitIfNeeded {
            runWriteAction {
                PsiDocumentManager.getInstance(project).commitDocument(editor.document)
            }
        }
    }

    /**
     * Action updates for this view run on a background thread.
     */
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun executeCode(code: String?, e: Editor?) {
        // Null, empty or whitespace-only code is ignored.
        if (code == null || code.isBlank()) return
        // Blocks the calling thread until the cell is added and its task submitted. trimIndent
        // removes common indentation, e.g. "  a\n  b" becomes "a\nb". addNewCell is marked
        // @RequiresEdt.
        runBlockingMaybeCancellable {
            addNewCell(code.trimIndent())
            executeLastCell()
        }
    }

    override fun doCreateHistoryEditor(): EditorEx {
        val emptyEditor = createConsoleHistoryEditor(project, originalNotebookFile)
        val document = emptyEditor.editor.document
        // Undo is disabled for the history document, so cells appended there never enter the undo
        // stack.
        UndoUtil.disableUndoFor(document)
        return emptyEditor.editor as EditorEx
    }

    private fun createInitialCellAndExecute() {
        // Clears both editors without recording undo steps, then commits the history document
        // before the first cell is inserted into it.
        runUndoTransparentWriteAction {
            historyViewer.document.setText("")
            consoleEditor.document.setText("")
        }
        runWriteAction {
            PsiDocumentManager.getInstance(project).commitDocument(historyViewer.document)
        }

        addNewCell(STARTING_STRING)
        // Unlike executeCode, the banner cell is submitted from a background coroutine, and its
        // completion triggers a scroll to the bottom.
        launchBackground { executeLastCell(true) }
    }

    private fun configureHistoryEditor() {
        applyHistoryEditorSettings()

        val viewProvider = PsiDocumentManager.getInstance(project).getPsiFile(historyViewer.document)
        // Turns off daemon highlighting for the history file; coloring comes from the
        // JupyterEditorHighlighter set in applyHistoryEditorSettings.
        if (viewProvider != null) { //disable highlighting
            DaemonCodeAnalyzer.getInstance(project).setHighlightingEnabled(viewProvider, false)
        }
    }

    private fun applyHistoryEditorSettings(): EditorEx = historyViewer.apply {
        // Renderer mode makes the history viewer a display surface rather than an editable input.
        isRendererMode = true
        highlighter = JupyterEditorHighlighter(historyViewer.project, consoleNotebookFile.file, myScheme)
        putUserData(ConsoleViewUtil.EDITOR_IS_CONSOLE_HISTORY_VIEW, true)

        settings.apply {
            isLineMarkerAreaShown = true
            isLineNumbersShown = false
            isAdditionalPageAtBottom = true
            isUseSoftWraps = true
        }
    }

    private fun configureConsoleEditor(): EditorEx = consoleEditor.apply {
        // Wraps the scheme captured from the history viewer in init, so input and history start
        // from the same colors.
        colorsScheme = JupyterConsoleColorScheme(myScheme)

        // Uses the first shortcut bound to the run-cell action in the placeholder text, falling
        // back to a shortcut-free message when none is bound.
        val shortcut = ActionManager.getInstance().getAction("NotebookRunCellSelectBelowAction").shortcutSet.shortcuts.firstOrNull()
        val placeholderText = shortcut?.let {
            JupyterBundle.message("toolwindow.console.prompt.with.shortcut.placeholder", KeymapUtil.getShortcutText(it))
        } ?: JupyterBundle.message("toolwindow.console.prompt.placeholder")

        setPlaceholder(placeholderText)
        setShowPlaceholderWhenFocused(true)

        component.border = CustomLineBorder(OnePixelDivider.BACKGROUND, 1, 0, 0, 0)
        settings.isLineMarkerAreaShown = true

        // Only the presence of this key matters to the autopopup handler, which treats the editor
        // as a REPL; the value is a bare marker object.
        putUserData(PythonConsoleAutopopupBlockingHandler.REPL_KEY, Any())
    }

    private suspend fun executeLastCell(isInitialExecution: Boolean = false) {
        val editor = historyViewer

        // The last interval is the cell most recently appended by addNewCell. last() throws on an
        // empty list.
        val cell = NotebookCellLines.get(editor).intervals.last()
        // A pointer rather than the raw interval, so the cell can still be located after later
        // edits to the history document.
        val pointer = NotebookIntervalPointerFactory.get(editor).create(cell)

        val task = JupyterConsoleKernelCellTask(pointer, originalNotebookFile, consoleNotebookFile, project)
        // Uses the original notebook's execution manager, so console code shares that notebook's
        // kernel.
        val kernel = JupyterExecutionManager.getInstance(project, originalNotebookFile)
        val deferred = kernel.submitTask(task)
        // Only the initial banner run scrolls the history to its end when the task finishes, and
        // that scroll runs on the EDT.
        if (isInitialExecution) deferred.invokeOnCompletion {
            launchEdt {
                val history = historyViewer
                history.scrollingModel.scrollTo(history.offsetToLogicalPosition(history.document.textLength), ScrollType.CENTER_UP)
            }
        }
    }

    private fun createConsoleHistoryEditor(project: Project, originalNotebookFile: BackedNotebookVirtualFile): TextEditor {
        val filename = "." + JupyterFileType.getDefaultExtension()
        // Creates a new temp file on each call, named from the prefix plus a generated part and
        // ending in the Jupyter default extension.
        val tempFile = Files.createTempFile("PycharmJupyterConsole", filename)
        // The temp file is created on disk first, so a failed lookup in the local file system is
        // raised as an error.
        val vfile = LocalFileSystem.getInstance().findFileByNioFile(tempFile) ?: error("Can't find temp file $tempFile")

        val notebook = JupyterFileUtils.createEmptyNotebook()
        // Registers this view as the parent, so the backed notebook file is disposed with the
        // console.
        val backedNotebookFile = BackedNotebookVirtualFile.createWithNotebook(vfile, notebook as JupyterNotebook, this)
        // The temp file lies outside the project, so writing to it is explicitly allowed.
        NonProjectFileWritingAccessProvider.allowWriting(listOf(backedNotebookFile.originFile))
        val historyEditor = JupyterFileEditor.create(project, backedNotebookFile) as TextEditor
        Disposer.register(this, historyEditor)
        // Records the original notebook on the console's file so code working on that file can get
        // back to the source notebook.
        JupyterConsoleUtil.setOriginalFile(backedNotebookFile.file, originalNotebookFile)
        return historyEditor
    }

    companion object {
        /**
         * Prints the IPython banner as the first executed cell.
         */
        private const val STARTING_STRING = "print(get_ipython().banner)"
    }
}
