// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

/**
 * Collects the lookup elements of one completion ([elements]) and passes each to [consumer].
 * [remainingContributors] are the contributors after the one this set was given to;
 * [runRemainingContributors] runs them.
 */
open class CompletionResultSet @JvmOverloads constructor(
  private val consumer: (LookupElement) -> Unit = {},
  private val remainingContributors: List<CompletionContributor> = emptyList(),
) {
  private var stopped = false
  private val added = mutableListOf<LookupElement>()

  val isStopped: Boolean get() = stopped

  /** The elements added to this set, in order. */
  val elements: List<LookupElement> get() = added.toList()

  open fun addElement(element: LookupElement) {
    added.add(element)
    consumer(element)
  }

  open fun addAllElements(elements: Iterable<LookupElement>) {
    elements.forEach { addElement(it) }
  }

  open fun stopHere() {
    stopped = true
  }

  /**
   * Runs the contributors after this one with [parameters] and gives their results; with
   * [passResult] they are added to this set too. They are not run again afterwards.
   */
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
