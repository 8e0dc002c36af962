// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion
import com.intellij.util.ProcessingContext
abstract class CompletionProvider<V : CompletionParameters> {
  abstract fun addCompletions(parameters: V, context: ProcessingContext, result: CompletionResultSet)
}
