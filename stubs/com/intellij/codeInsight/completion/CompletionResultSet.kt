// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion
import com.intellij.codeInsight.lookup.LookupElement
open class CompletionResultSet @JvmOverloads constructor(
  private val consumer: (LookupElement) -> Unit = {},
  private val remainingContributors: List<CompletionContributor> = emptyList(),
) {
  private var stopped = false
  private val added = mutableListOf<LookupElement>()
  val isStopped: Boolean get() = stopped
  val elements: List<LookupElement> get() = added.toList()
  // Every element is added as given, unlike IntelliJ, which drops elements that its prefix matcher
  // rejects.
  open fun addElement(element: LookupElement) {
    added.add(element)
    consumer(element)
  }
  open fun addAllElements(elements: Iterable<LookupElement>) {
    elements.forEach { addElement(it) }
  }
  open fun runRemainingContributors(parameters: CompletionParameters, passResult: Boolean): Set<CompletionResult> {
    val results = LinkedHashSet<CompletionResult>()
    CompletionService.run(parameters, remainingContributors) { element ->
      results.add(CompletionResult(element))
      if (passResult) addElement(element)
    }
    stopped = true
    return results
  }
}
