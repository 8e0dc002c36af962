/*
 * Adds completions from a running Jupyter kernel to basic code completion in Jupyter console files
 * and backed notebooks. The provider first checks the registry flag, an active session with a
 * connection config, and that no debugger is attached. For local configs it also requires a
 * console file, and then it waits on a coroutine that can be cancelled. That coroutine runs the
 * remaining contributors and asks the kernel about either the whole file or the selected cell. It
 * keeps the matches that suit the PSI context at the caret, drops texts the other contributors
 * already offered, and adds the rest marked with RUNTIME_COMPLETION.
 */
package com.intellij.jupyter.py.editor.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jupyter.core.console.JupyterConsoleUtil
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.editor.RUNTIME_COMPLETION
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.actions.utils.JupyterDebugger
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.execution.core.sendCompleteRequestAndWaitReply
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterCompleteReplyMessage
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterCompleteType
import com.intellij.jupyter.core.jupyter.editor.isJupyterInitialized
import com.intellij.jupyter.core.jupyter.helper.selectedInterval
import com.intellij.openapi.progress.checkCanceled
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.util.registry.Registry
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.util.ProcessingContext
import com.jetbrains.python.psi.PyEmptyExpression
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.PyStringLiteralExpression
import com.jetbrains.python.psi.PyUtil
import org.jetbrains.plugins.notebooks.psi.jupyter.psi.JupyterCellMarker

class JupyterPythonRuntimeCompletionContributor : CompletionContributor(), DumbAware {
  init {
    extend(CompletionType.BASIC, PlatformPatterns.psiElement(), object : CompletionProvider<CompletionParameters>() {
      override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
        val editor = parameters.editor
        if (!editor.isJupyterInitialized) return
        if (!Registry.`is`("jupyter.runtime.completion.enabled", false)) {
          return
        }
        val project = editor.project ?: return
        val virtualFile = parameters.originalFile.virtualFile ?: return
        if (!JupyterConsoleUtil.isJupyterConsoleFile(virtualFile) && !BackedNotebookVirtualFile.isBacked(virtualFile)) {
          return
        }

        val session = JupyterExecutionManager.getInstance(project, virtualFile).session ?: return
        val config = session.connectionParameters.config ?: return
        if (JupyterDebugger.isUnderDebugger(project, session.virtualFile)) return

        // Local configurations get runtime completion only in console files, so a local backed
        // notebook stops here.
        if (config.isLocal && !JupyterConsoleUtil.isJupyterConsoleFile(virtualFile))
          return

        // addCompletions cannot suspend, so the kernel round trip runs inside
        // runBlockingMaybeCancellable, which lets a cancelled completion stop the wait.
        runBlockingMaybeCancellable {
          addCompletionsAsync(parameters, result, session)
        }
      }
    })
  }

  suspend fun addCompletionsAsync(parameters: CompletionParameters, result: CompletionResultSet, session: JupyterNotebookSession) {
    // Running the other contributors first and passing their results through (the true argument)
    // collects their lookup strings, so duplicates can be removed from the kernel's answer.
    val otherResults = result.runRemainingContributors(parameters, true)
    val otherCompletionStrings = otherResults.map { it.lookupElement.lookupString }.toList()
    checkCanceled()

    // Files that are not backed notebooks send the whole file text with the editor's absolute
    // caret offset. Backed notebooks send only the selected cell, with the offset measured from
    // the cell's start.
    val message = if (!BackedNotebookVirtualFile.isBacked(parameters.originalFile.virtualFile))
      getRuntimeCompletionResultForNormalFile(parameters, session)
    else
      getRuntimeCompletionResultForNotebook(parameters, session)
    if (message == null) return

    val runtimeCompletion = getCompletionMatches(parameters, message)
    // Duplicates are found by exact text: if another contributor already offered "print", the
    // kernel's "print" is dropped even when its type or signature differs.
    val lookupElements = runtimeCompletion.filter { !otherCompletionStrings.contains(it.text) }.map {
      LookupElementBuilder.create(it.text)
        .appendTailText(it.signature, true)
        .withTypeText(it.type)
        .apply { putUserData(RUNTIME_COMPLETION, true) }
        .let { builder ->
          if (it.signature.isEmpty()) builder
          else builder.withInsertHandler { context, _ ->
            context.document.insertString(context.tailOffset, "()")
            // For entries with a non-empty signature, the handler inserts "()" at the tail offset
            // and then puts the caret one character before the tail offset.
            context.editor.caretModel.moveToOffset(context.tailOffset - 1)
          }
        }
    }

    // Runtime elements are added after the other contributors' results, which already went into
    // this result set.
    result.addAllElements(lookupElements)
  }

  // send original file and caret offset to kernel
  private suspend fun getRuntimeCompletionResultForNormalFile(
    parameters: CompletionParameters,
    session: JupyterNotebookSession
  ): JupyterCompleteReplyMessage? {
    val psiFile = parameters.originalFile
    val text = psiFile.text
    val caretOffset = parameters.editor.caretModel.offset
    return sendCompleteRequestMessage(session, text, caretOffset)
  }

  // send selected cell and caret offset in the cell to kernel
  private suspend fun getRuntimeCompletionResultForNotebook(
    parameters: CompletionParameters,
    session: JupyterNotebookSession
  ): JupyterCompleteReplyMessage? {
    val editor = parameters.editor
    // With no selected cell, or a caret that the interval cannot map to an offset, no request is
    // sent and nothing is added.
    val interval = editor.selectedInterval ?: return null
    val caretOffset = editor.caretModel.offset
    val cellText = interval.getContentText(editor)
    val offsetInInterval = interval.getOffsetInInterval(editor, caretOffset) ?: return null
    return sendCompleteRequestMessage(session, cellText, offsetInInterval)
  }

  private suspend fun sendCompleteRequestMessage(session: JupyterNotebookSession, code: String, cursorPos: Int) : JupyterCompleteReplyMessage? {
    val completionResponse = session.sendCompleteRequestAndWaitReply(code, cursorPos)
    // A failed reply becomes null, which addCompletionsAsync treats as "no runtime completions".
    return completionResponse.getOrNull()
  }

  private fun getCompletionMatches(
    parameters: CompletionParameters,
    responseMessage: JupyterCompleteReplyMessage
  ): List<JupyterCompleteType> {
    val psiFile = parameters.originalFile
    val editor = parameters.editor
    val caretOffset = editor.caretModel.offset
    val caretElement = PyUtil.findElementAtOffset(psiFile, caretOffset)
    // A leaf directly under a cell marker counts as the start of a cell. Whitespace directly under
    // the file counts as the start of a line. In either case every kernel match is kept.
    val isStartCell = (caretElement as? LeafPsiElement)?.parent is JupyterCellMarker
    val isStartLine = (caretElement as? PsiWhiteSpace)?.parent is PsiFile

    val completionResults = responseMessage.typesExperimental
    // A reply with no typesExperimental entries yields nothing, even if it has plain matches.
    if (completionResults.isNullOrEmpty()) return emptyList()

    val isStringElement = caretElement?.parent is PyStringLiteralExpression
    val isReference = caretElement?.parent is PyReferenceExpression
    // Magic context means the caret leaf starts with "%" and sits in an empty expression.
    val isMagic = (caretElement as? LeafPsiElement)?.text?.startsWith("%") == true && caretElement?.parent is PyEmptyExpression

    // Checks apply in order and the first one that applies decides, so start of cell or line wins
    // over magic, magic over string, and string over reference. For example, inside a string
    // literal only "dict key" and "path" matches survive.
    return completionResults.filter {
      if (isStartCell || isStartLine) {
        return@filter true
      }
      // a '%' prefix only offers magics
      if (isMagic) {
        return@filter it.type == "magic"
      }
      if (isStringElement) {
        return@filter setOf("dict key", "path").contains(it.type)
      }
      if (isReference) {
        return@filter setOf("variable", "function", "instance").contains(it.type)
      }

      // any other position: drop magics and paths
      return@filter !setOf("magic", "path").contains(it.type)
    }
  }
}
