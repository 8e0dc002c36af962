package com.intellij.jupyter.py.jupyterConsole

import com.intellij.openapi.application.runUndoTransparentWriteAction
import com.intellij.util.concurrency.annotations.RequiresEdt

/**
 * Runs what the user typed in the console's input editor: the input is kept in the console history,
 * the input editor is emptied, and the code is appended to the history notebook as a new cell and run.
 */
internal class JupyterConsoleActionHandler(private val view: JupyterConsoleView) {

  /**
   * Blank input is left in place and nothing runs.
   */
  @RequiresEdt
  fun runExecuteAction() {
    val inputDocument = view.consoleEditor.document
    val code = inputDocument.text
    if (code.isBlank()) return

    // Stored before the input is cleared, so up/down in the input editor can bring it back.
    view.historyController.addToHistory(code)
    // Undo-transparent, so emptying the input adds no step the user could undo.
    runUndoTransparentWriteAction {
      inputDocument.setText("")
    }
    // Runs the text read before the clearing; the document is empty by now.
    view.executeCode(code, view.consoleEditor)
  }
}
